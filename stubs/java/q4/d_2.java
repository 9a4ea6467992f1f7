// Stand-in for a library internal that only unselected branches name.
package q4;

public class d_2 extends g {
    public d_2(byte value) {
    }
}
