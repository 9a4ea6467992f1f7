// Stand-in for a library internal that only unselected branches name.
package l5;

public class f_2 {
    public f_2() {
    }

    public void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
