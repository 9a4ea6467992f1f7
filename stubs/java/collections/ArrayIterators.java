// Stand-in for a library internal that only unselected branches name.
package collections;

public class ArrayIterators {
    public static java.util.Iterator iterator(Object[] array) {
        throw new UnsupportedOperationException();
    }
}
