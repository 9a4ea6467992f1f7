// Stand-in for a library internal that only unselected branches name.
package q4;

public class w_2 extends g {
    public w_2(java.util.ArrayList value, c5.x_2 type) {
    }
}
