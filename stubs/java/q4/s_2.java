// Stand-in for a library internal that only unselected branches name.
package q4;

public class s_2 extends g {
    public s_2(long value) {
    }
}
