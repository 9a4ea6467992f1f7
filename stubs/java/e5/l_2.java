// Stand-in for a library internal that only unselected branches name.
package e5;

public class l_2 {
    public static boolean f(m3.e_2 descriptor) {
        throw new UnsupportedOperationException();
    }

    public static c5.y0 c(k_2 kind, String[] formatParams) {
        throw new UnsupportedOperationException();
    }
}
