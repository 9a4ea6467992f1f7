// Stand-in for a library internal that only unselected branches name.
package x2;

public interface c {
    Object I(Object first, Object second);
}
