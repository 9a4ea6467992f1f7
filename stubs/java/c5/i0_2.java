// Stand-in for a library internal that only unselected branches name.
package c5;

public class i0_2 {
    public static Object e;
    public static i0_2 f;
}
