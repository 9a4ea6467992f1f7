// Stand-in for a library internal that only unselected branches name.
package d5;

public class u_2 {
    public static u_2 a;

    public c5.y0 b(java.util.ArrayList types) {
        throw new UnsupportedOperationException();
    }
}
