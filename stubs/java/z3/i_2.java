// Stand-in for a library internal that only unselected branches name.
package z3;

public class i_2 {
    public s3.o_2 k;
    public a5.k_2 m;

    public i_2(a5.k_2 outerContext, m3.k_2 containingDeclaration, s3.o_2 jClass, m3.e_2 additionalSupertypeClassDescriptor) {
    }

    public m3.k_2 q_4() {
        throw new UnsupportedOperationException();
    }
}
