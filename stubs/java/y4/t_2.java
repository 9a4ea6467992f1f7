// Stand-in for a library internal that only unselected branches name.
package y4;

public class t_2 {
    public i4.e_2 b;
    public m4.l_2 e;
}
