// Stand-in for a library internal that only unselected branches name.
package z4;

public class c {
    public c l;
    public java.util.Map e;

    public y4.d_2 a(l4.b_2 classId) {
        throw new UnsupportedOperationException();
    }
}
