// Stand-in for a library internal that only unselected branches name.
package l;

public class u0_2 {
    public void z(int fieldNumber, int wireType) {
        throw new UnsupportedOperationException();
    }
}
