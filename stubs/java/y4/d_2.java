// Stand-in for a library internal that only unselected branches name.
package y4;

public interface d_2 {
}
