// Stand-in for a library internal that only unselected branches name.
package g4;

public class c {
    public int ordinal() {
        throw new UnsupportedOperationException();
    }
}
