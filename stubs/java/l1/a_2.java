// Stand-in for a library internal that only unselected branches name.
package l1;

public class a_2 {
    public a_2(k1.b_2 image) {
    }
}
