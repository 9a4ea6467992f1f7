// Stand-in for a library internal that only unselected branches name.
package y4;

public class k_2 {
    public k_2 a;
    public i4.e_2 b;
    public c e;
}
