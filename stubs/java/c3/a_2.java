// Stand-in for a library internal that only unselected branches name.
package c3;

public class a_2 {
    public java.util.Iterator iterator() {
        throw new UnsupportedOperationException();
    }
}
