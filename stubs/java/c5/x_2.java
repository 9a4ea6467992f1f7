// Stand-in for a library internal that only unselected branches name.
package c5;

public interface x_2 {
    l0_2 F0();
}
