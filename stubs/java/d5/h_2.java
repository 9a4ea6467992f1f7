// Stand-in for a library internal that only unselected branches name.
package d5;

public class h_2 {
    public static java.util.Collection U(f5.h_2 constructor) {
        throw new UnsupportedOperationException();
    }

    public static boolean A(f5.h_2 constructor) {
        throw new UnsupportedOperationException();
    }

    public static boolean B(f5.e_2 type) {
        throw new UnsupportedOperationException();
    }

    public static boolean D(Object constructor) {
        throw new UnsupportedOperationException();
    }

    public static boolean E(f5.h_2 constructor) {
        throw new UnsupportedOperationException();
    }

    public static boolean F(Object type) {
        throw new UnsupportedOperationException();
    }

    public static boolean G(Object constructor) {
        throw new UnsupportedOperationException();
    }

    public static boolean H(f5.e_2 type) {
        throw new UnsupportedOperationException();
    }

    public static boolean J(f5.c type) {
        throw new UnsupportedOperationException();
    }

    public static boolean K(c5.o0_2 argument) {
        throw new UnsupportedOperationException();
    }

    public static void L(f5.e_2 type) {
        throw new UnsupportedOperationException();
    }

    public static void M(f5.e_2 type) {
        throw new UnsupportedOperationException();
    }

    public static c5.b0_2 N(c5.q_2 flexible) {
        throw new UnsupportedOperationException();
    }

    public static c5.y0 O(f5.c type) {
        throw new UnsupportedOperationException();
    }

    public static c5.y0 P(f5.d_2 type) {
        throw new UnsupportedOperationException();
    }

    public static int Q(f5.h_2 constructor) {
        throw new UnsupportedOperationException();
    }

    public static java.util.Set R(d5.c context, f5.e_2 type) {
        throw new UnsupportedOperationException();
    }

    public static c5.o0_2 S(p4.b_2 type) {
        throw new UnsupportedOperationException();
    }

    public static d5.b_2 T(d5.c context, f5.e_2 type) {
        throw new UnsupportedOperationException();
    }

    public static c5.l0_2 V(Object type) {
        throw new UnsupportedOperationException();
    }

    public static d5.j_2 W(f5.c type) {
        throw new UnsupportedOperationException();
    }

    public static c5.b0_2 X(c5.q_2 flexible) {
        throw new UnsupportedOperationException();
    }

    public static c5.b0_2 Y(f5.e_2 type, boolean nullable) {
        throw new UnsupportedOperationException();
    }

    public static f5.d_2 Z(d5.c context, f5.d_2 type) {
        throw new UnsupportedOperationException();
    }

    public static boolean b(f5.h_2 c1, f5.h_2 c2) {
        throw new UnsupportedOperationException();
    }

    public static int c(Object type) {
        throw new UnsupportedOperationException();
    }

    public static f5.g d(f5.e_2 type) {
        throw new UnsupportedOperationException();
    }

    public static f5.c e(d5.c context, Object type) {
        throw new UnsupportedOperationException();
    }

    public static c5.m_2 f(Object type) {
        throw new UnsupportedOperationException();
    }

    public static c5.q_2 g(f5.d_2 type) {
        throw new UnsupportedOperationException();
    }

    public static c5.b0_2 h(Object type) {
        throw new UnsupportedOperationException();
    }

    public static c5.g0_2 i(f5.d_2 type) {
        throw new UnsupportedOperationException();
    }

    public static c5.b0_2 j(f5.e_2 type) {
        throw new UnsupportedOperationException();
    }

    public static f5.b_2 k(f5.c type) {
        throw new UnsupportedOperationException();
    }

    public static c5.y0 m(d5.c context, f5.f_2 first, f5.f_2 second) {
        throw new UnsupportedOperationException();
    }

    public static c5.o0_2 p(Object type, int index) {
        throw new UnsupportedOperationException();
    }

    public static m3.t0_2 q(f5.h_2 constructor, int index) {
        throw new UnsupportedOperationException();
    }

    public static c5.y0 r(d5.c context, c5.o0_2 argument) {
        throw new UnsupportedOperationException();
    }

    public static f5.i_2 t(c5.o0_2 argument) {
        throw new UnsupportedOperationException();
    }

    public static boolean v(m3.t0_2 parameter, f5.h_2 constructor) {
        throw new UnsupportedOperationException();
    }

    public static boolean w(f5.e_2 first, f5.e_2 second) {
        throw new UnsupportedOperationException();
    }

    public static boolean x(f5.h_2 constructor) {
        throw new UnsupportedOperationException();
    }

    public static boolean y(Object constructor) {
        throw new UnsupportedOperationException();
    }

    public static boolean z(f5.h_2 constructor) {
        throw new UnsupportedOperationException();
    }
}
