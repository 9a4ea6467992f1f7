// Stand-in for a library internal that only unselected branches name.
package common;

public interface Tagged {
}
