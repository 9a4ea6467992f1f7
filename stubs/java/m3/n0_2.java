// Stand-in for a library internal that only unselected branches name.
package m3;

public interface n0_2 {
    l4.e_2 getName();
}
