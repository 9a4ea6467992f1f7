// Stand-in for a library internal that only unselected branches name.
package y3;

public class d_2 {
    public a5.k_2 a;
}
