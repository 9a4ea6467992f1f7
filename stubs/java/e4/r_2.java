// Stand-in for a library internal that only unselected branches name.
package e4;

public interface r_2 {
}
