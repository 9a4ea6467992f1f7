// Stand-in for a library internal that only unselected branches name.
package d5;

public interface c {
    boolean c(f5.h_2 c1, f5.h_2 c2);

    java.util.Collection A(f5.h_2 constructor);

    boolean A0(f5.c constructor);

    c5.b0_2 B(f5.d_2 type);

    c5.b0_2 B0(f5.e_2 type);

    c5.y0 C(f5.d_2 type);

    c5.b0_2 C0(f5.e_2 type);

    c5.b0_2 D0(f5.d_2 type);

    void E(f5.d_2 type);

    int F(f5.g arguments);

    c5.l0_2 G(f5.e_2 type);

    boolean H(f5.h_2 constructor);

    d5.b_2 J(f5.e_2 type);

    c5.y0 M(f5.f_2 first, f5.f_2 second);

    boolean N(c5.o0_2 argument);

    m3.t0_2 O(f5.h_2 constructor, int index);

    f5.b_2 P(f5.c type);

    boolean Q(f5.e_2 type);

    f5.d_2 R(f5.d_2 type);

    c5.g0_2 S(f5.d_2 type);

    c5.y0 T(c5.o0_2 argument);

    c5.o0_2 U(f5.e_2 type, int index);

    boolean W(f5.h_2 constructor);

    boolean X(f5.h_2 constructor);

    boolean Y(f5.h_2 constructor);

    void Z(f5.e_2 type);

    boolean b(f5.d_2 type);

    c5.o0_2 b0(f5.d_2 type, int index);

    boolean d(f5.d_2 type);

    java.util.Set d0(f5.e_2 type);

    boolean e(f5.e_2 type);

    c5.b0_2 f(c5.x_2 type);

    boolean f0(f5.e_2 type);

    f5.c h(f5.e_2 type);

    c5.b0_2 h0(c5.q_2 flexible);

    boolean i(f5.h_2 constructor);

    int i0(f5.h_2 constructor);

    c5.b0_2 j(c5.q_2 flexible);

    boolean j0(f5.d_2 type);

    boolean k(m3.t0_2 parameter, f5.h_2 constructor);

    f5.c k0(c5.b0_2 type);

    c5.b0_2 l0(c5.q_2 flexible);

    c5.b0_2 m(f5.d_2 type);

    c5.b0_2 m0(f5.e_2 type);

    f5.i_2 n0(m3.t0_2 receiver);

    c5.l0_2 o(f5.d_2 type);

    boolean o0(f5.e_2 type);

    f5.g p(f5.e_2 type);

    boolean p0(f5.e_2 type);

    c5.y0 q(f5.c type);

    void q0(f5.e_2 type);

    c5.q_2 r0(f5.d_2 type);

    c5.b0_2 s(c5.q_2 flexible);

    void s0(f5.e_2 type, f5.h_2 constructor);

    boolean t(c5.y0 type);

    f5.i_2 t0(c5.o0_2 argument);

    c5.o0_2 u(f5.g arguments, int index);

    boolean u0(f5.d_2 receiver);

    boolean v(f5.h_2 constructor);

    boolean v0(f5.h_2 constructor);

    int w(f5.d_2 type);

    boolean w0(f5.e_2 type);

    c5.o0_2 x(p4.b_2 type);

    d5.j_2 x0(f5.c type);

    boolean y(f5.e_2 first, f5.e_2 second);

    c5.y0 z(java.util.ArrayList types);

    boolean z0(f5.c type);
}
