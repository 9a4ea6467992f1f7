// Stand-in for a library internal that only unselected branches name.
package y3;

public interface f_2 {
}
