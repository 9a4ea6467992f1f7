// Stand-in for a library internal that only unselected branches name.
package j3;

public class o_2 {
    public static Object Q;
}
