// Stand-in for a library internal that only unselected branches name.
package c3;

public class b_2 {
    public boolean f;

    public int nextInt() {
        throw new UnsupportedOperationException();
    }
}
