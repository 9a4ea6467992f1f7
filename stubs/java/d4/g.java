// Stand-in for a library internal that only unselected branches name.
package d4;

public interface g {
}
