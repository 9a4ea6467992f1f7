// Stand-in for a library internal that only unselected branches name.
package e5;

public enum k_2 {
    INTERSECTION_OF_ERROR_TYPES
}
