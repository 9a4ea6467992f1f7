// Stand-in for a library internal that only unselected branches name.
package barcode;

public class BitMatrix {
    public int dimension;

    public boolean get(int x, int y) {
        throw new UnsupportedOperationException();
    }

    public void flip(int x, int y) {
        throw new UnsupportedOperationException();
    }
}
