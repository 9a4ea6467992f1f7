// Stand-in for a library internal that only unselected branches name.
package qrcode;

public class DataMask {
    public static boolean isMasked(int mask, int i, int j) {
        throw new UnsupportedOperationException();
    }
}
