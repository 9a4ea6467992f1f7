// Stand-in for a library internal that only unselected branches name.
package i4;

public class d_2 {
    public static d_2 N;

    public boolean g(int flags) {
        throw new UnsupportedOperationException();
    }
}
