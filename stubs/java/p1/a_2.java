// Stand-in for a library internal that only unselected branches name.
package p1;

public class a_2 {
    public a_2(d1.n_2 from, d1.n_2 to, int transitions) {
    }
}
