// Stand-in for a library internal that only unselected branches name.
package m2;

public interface c {
    Object getValue();
}
