// Stand-in for a library internal that only unselected branches name.
package q4;

public class u_2 extends g {
    public u_2(short value) {
    }
}
