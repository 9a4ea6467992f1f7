// Stand-in for a library internal that only unselected branches name.
package o;

public class k_2 {
    public i4.e_2 b;
}
