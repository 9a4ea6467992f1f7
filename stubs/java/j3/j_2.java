// Stand-in for a library internal that only unselected branches name.
package j3;

public class j_2 {
    public static l4.e_2 e;

    public static boolean b(m3.e_2 descriptor, Object fqName) {
        throw new UnsupportedOperationException();
    }

    public c5.b0_2 e() {
        throw new UnsupportedOperationException();
    }

    public c5.x_2 g(c5.x_2 arrayType) {
        throw new UnsupportedOperationException();
    }

    public m3.e_2 j(Object type) {
        throw new UnsupportedOperationException();
    }
}
