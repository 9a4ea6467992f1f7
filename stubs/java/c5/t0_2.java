// Stand-in for a library internal that only unselected branches name.
package c5;

public class t0_2 {
    public static t0_2 d(Object type) {
        throw new UnsupportedOperationException();
    }
}
