// Stand-in for a library internal that only unselected branches name.
package i4;

public interface e_2 {
    String getString(int index);
}
