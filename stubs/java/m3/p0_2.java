// Stand-in for a library internal that only unselected branches name.
package m3;

public class p0_2 {
    public static q0_2 a;
}
