// Stand-in for a library internal that only unselected branches name.
package k1;

public class f_2 {
    public static f_2 a(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, float x0p, float y0p, float x1p, float y1p, float x2p, float y2p, float x3p, float y3p) {
        throw new UnsupportedOperationException();
    }
}
