// Stand-in for a library internal that only unselected branches name.
package q4;

public class g {
    public c5.x_2 a(m3.b0_2 module) {
        throw new UnsupportedOperationException();
    }
}
