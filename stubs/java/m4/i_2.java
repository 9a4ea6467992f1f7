// Stand-in for a library internal that only unselected branches name.
package m4;

public class i_2 {
    public static i_2 c;
    public java.util.Map a;

    public static void k(l.u0_2 output, p0_2 type, Object value) {
        throw new UnsupportedOperationException();
    }
}
