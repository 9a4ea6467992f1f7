// Stand-in for a library internal that only unselected branches name.
package n3;

public interface h_2 {
}
