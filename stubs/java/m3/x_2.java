// Stand-in for a library internal that only unselected branches name.
package m3;

public class x_2 {
    public static e_2 f(b0_2 module, l4.b_2 classId, a5.k_2 notFoundClasses) {
        throw new UnsupportedOperationException();
    }

    public static java.util.List i(j0_2 provider, Object fqName) {
        throw new UnsupportedOperationException();
    }
}
