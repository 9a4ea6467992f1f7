// Stand-in for a library internal that only unselected branches name.
package p3;

public class f_2 {
    public Object i;

    public java.util.List t() {
        throw new UnsupportedOperationException();
    }
}
