// Stand-in for a library internal that only unselected branches name.
package c5;

public class c {
    public static Object u(i0_2 attributes, l0_2 constructor, java.util.List arguments, v4.j_2 memberScope, boolean nullable) {
        throw new UnsupportedOperationException();
    }

    public static boolean j(y0 type) {
        throw new UnsupportedOperationException();
    }

    public static Object D(y0 type) {
        throw new UnsupportedOperationException();
    }

    public static y0 e(y0 lowerBound, y0 upperBound) {
        throw new UnsupportedOperationException();
    }
}
