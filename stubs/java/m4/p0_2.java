// Stand-in for a library internal that only unselected branches name.
package m4;

public class p0_2 {
    public static p0_2 h;
    public int e;
}
