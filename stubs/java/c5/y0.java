// Stand-in for a library internal that only unselected branches name.
package c5;

public interface y0 extends f5.d_2 {
}
