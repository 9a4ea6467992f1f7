// Stand-in for a library internal that only unselected branches name.
package v4;

public class p_2 {
    public static l4.b_2 f(i4.e_2 nameResolver, int index) {
        throw new UnsupportedOperationException();
    }

    public static l4.e_2 h(i4.e_2 nameResolver, int index) {
        throw new UnsupportedOperationException();
    }
}
