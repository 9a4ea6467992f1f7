// Stand-in for a library internal that only unselected branches name.
package z3;

public class d_2 {
    public a5.k_2 b;
    public o_2 c;
}
