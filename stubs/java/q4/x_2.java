// Stand-in for a library internal that only unselected branches name.
package q4;

public class x_2 extends g {
    public x_2(byte value) {
    }

    public x_2(short value) {
    }

    public x_2(int value) {
    }

    public x_2(long value) {
    }
}
