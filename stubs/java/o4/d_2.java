// Stand-in for a library internal that only unselected branches name.
package o4;

public class d_2 {
    public static int a;

    public static boolean n(m3.e_2 descriptor, m3.f_2 classKind) {
        throw new UnsupportedOperationException();
    }
}
