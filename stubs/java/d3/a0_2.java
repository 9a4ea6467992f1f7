// Stand-in for a library internal that only unselected branches name.
package d3;

public class a0_2 {
    public static f5.i_2 l(c5.z0_2 variance) {
        throw new UnsupportedOperationException();
    }

    public static Object G(Object storage, Object property) {
        throw new UnsupportedOperationException();
    }
}
