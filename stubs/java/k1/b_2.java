// Stand-in for a library internal that only unselected branches name.
package k1;

public class b_2 {
    public int d;
    public int e;

    public boolean b(int x, int y) {
        throw new UnsupportedOperationException();
    }
}
