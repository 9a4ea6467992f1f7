// Stand-in for a library internal that only unselected branches name.
package a5;

public interface v_2 {
}
