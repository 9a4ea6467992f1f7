// Stand-in for a library internal that only unselected branches name.
package v4;

public interface n_2 {
}
