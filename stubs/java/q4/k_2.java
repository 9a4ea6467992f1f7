// Stand-in for a library internal that only unselected branches name.
package q4;

public class k_2 extends g {
    public k_2(int value) {
    }
}
