// Stand-in for a library internal that only unselected branches name.
package d5;

public interface j_2 {
}
