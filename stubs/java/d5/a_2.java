// Stand-in for a library internal that only unselected branches name.
package d5;

public class a_2 {
    public static void i(int value, String name) {
        throw new UnsupportedOperationException();
    }

    public static void m(int value, String name) {
        throw new UnsupportedOperationException();
    }
}
