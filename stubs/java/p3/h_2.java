// Stand-in for a library internal that only unselected branches name.
package p3;

public interface h_2 {
    c5.l0_2 D();
}
