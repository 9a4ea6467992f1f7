// Stand-in for a library internal that only unselected branches name.
package f5;

public interface h_2 {
}
