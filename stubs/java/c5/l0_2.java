// Stand-in for a library internal that only unselected branches name.
package c5;

public interface l0_2 {
    m3.h_2 p();
}
