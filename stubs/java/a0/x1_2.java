// Stand-in for a library internal that only unselected branches name.
package a0;

public class x1_2 {
    public x1_2 a;

    public boolean m() {
        throw new UnsupportedOperationException();
    }

    public int a() {
        throw new UnsupportedOperationException();
    }

    public int b() {
        throw new UnsupportedOperationException();
    }

    public int c() {
        throw new UnsupportedOperationException();
    }

    public int d() {
        throw new UnsupportedOperationException();
    }

    public x1_2 f(int left, int top, int right, int bottom) {
        throw new UnsupportedOperationException();
    }
}
