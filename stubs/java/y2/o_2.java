// Stand-in for a library internal that only unselected branches name.
package y2;

public class o_2 {
    public static o_2 a;

    public Object b(Class javaClass) {
        throw new UnsupportedOperationException();
    }
}
