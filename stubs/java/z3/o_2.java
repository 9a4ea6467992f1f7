// Stand-in for a library internal that only unselected branches name.
package z3;

public class o_2 {
    public static Object[] p;
    public Object l;

    public o_2(a5.k_2 outerContext, s3.y_2 jPackage) {
    }
}
