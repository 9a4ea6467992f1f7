// Stand-in for a library internal that only unselected branches name.
package a5;

public class k_2 {
    public y3.a_2 e;
    public y3.f_2 f;
    public m2.c g;

    public k_2(y3.a_2 components, y3.f_2 typeParameterResolver, m2.c delegateForDefaultTypeQualifiers) {
    }
}
