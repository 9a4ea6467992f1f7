// Stand-in for a library internal that only unselected branches name.
package p3;

public class k0_2 {
    public Object b() {
        throw new UnsupportedOperationException();
    }

    public Object e() {
        throw new UnsupportedOperationException();
    }

    public Object i() {
        throw new UnsupportedOperationException();
    }
}
