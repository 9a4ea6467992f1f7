// Stand-in for a library internal that only unselected branches name.
package z3;

public class t_2 {
    public t_2 o;
    public l4.c h;
}
