// Stand-in for a library internal that only unselected branches name.
package n2;

public class o_2 {
    public static int c0(Iterable iterable) {
        throw new UnsupportedOperationException();
    }
}
