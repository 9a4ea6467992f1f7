// Stand-in for a library internal that only unselected branches name.
package y2;

public class h_2 {
    public static boolean a(Object first, Object second) {
        throw new UnsupportedOperationException();
    }

    public static void b(Object value) {
        throw new UnsupportedOperationException();
    }

    public static void d(Object value, String expression) {
        throw new UnsupportedOperationException();
    }

    public static void e(Object value, String paramName) {
        throw new UnsupportedOperationException();
    }
}
