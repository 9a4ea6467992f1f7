// Stand-in for a library internal that only unselected branches name.
package l4;

public class b_2 {
    public Object a;

    public boolean g() {
        throw new UnsupportedOperationException();
    }

    public Object f() {
        throw new UnsupportedOperationException();
    }
}
