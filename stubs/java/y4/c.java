// Stand-in for a library internal that only unselected branches name.
package y4;

public interface c {
    java.util.ArrayList D(y4.t_2 container);

    java.util.List K(o.k_2 container, m4.b_2 callableProto, int callableKind, int parameterIndex, g4.y0 parameterProto);

    java.util.List a(o.k_2 container, g4.g0_2 proto);

    java.util.List c0(o.k_2 container, m4.b_2 proto, int callableKind);

    java.util.ArrayList e0(g4.q0_2 proto, i4.e_2 nameResolver);

    java.util.List g0(o.k_2 container, g4.t_2 proto);

    java.util.List l(o.k_2 container, m4.b_2 proto, int callableKind);

    java.util.List n(o.k_2 container, g4.g0_2 proto);

    java.util.ArrayList y0(g4.v0_2 proto, i4.e_2 nameResolver);
}
