// Stand-in for a library internal that only unselected branches name.
package p3;

public interface r0_2 {
    c5.x_2 c();
}
