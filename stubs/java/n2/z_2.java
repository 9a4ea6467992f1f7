// Stand-in for a library internal that only unselected branches name.
package n2;

public class z_2 {
    public static int e0(int expectedSize) {
        throw new UnsupportedOperationException();
    }

    public static java.util.Map i0(java.util.List pairs) {
        throw new UnsupportedOperationException();
    }
}
