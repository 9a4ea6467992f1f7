// Stand-in for a library internal that only unselected branches name.
package p3;

public class n0_2 extends t_2 {
    public static Object J;
    public b5.p_2 G;
    public m3.s0 H;
    public c5.x_2 j;

    public n0_2(b5.p_2 storageManager, m3.s0 typeAliasDescriptor, i_2 underlyingConstructorDescriptor, n0_2 original, n3.h_2 annotations, int kind, m3.p0_2 source) {
    }
}
