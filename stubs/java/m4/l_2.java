// Stand-in for a library internal that only unselected branches name.
package m4;

public class l_2 {
    public i_2 d;

    public Object k(Object extension) {
        throw new UnsupportedOperationException();
    }
}
