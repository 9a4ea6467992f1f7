// Stand-in for a library internal that only unselected branches name.
package q4;

public class e_2 extends g {
    public e_2(char value) {
    }
}
