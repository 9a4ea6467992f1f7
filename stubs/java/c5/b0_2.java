// Stand-in for a library internal that only unselected branches name.
package c5;

public interface b0_2 extends x_2, f5.e_2 {
}
