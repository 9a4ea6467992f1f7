// Stand-in for a library internal that only unselected branches name.
package d5;

public interface d_2 {
    boolean a(c5.l0_2 a, c5.l0_2 b);
}
