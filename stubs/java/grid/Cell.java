// Stand-in for a library internal that only unselected branches name.
package grid;

public class Cell {
    public int order;
    public int code;
    public int size;

    public void clear() {
        throw new UnsupportedOperationException();
    }
}
