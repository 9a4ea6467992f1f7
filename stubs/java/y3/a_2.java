// Stand-in for a library internal that only unselected branches name.
package y3;

public class a_2 {
    public Object a;
    public r3.b_2 b;
    public Object c;
    public a_2 d;
    public Object e;
    public Object f;
    public Object h;
    public Object i;
    public Object j;
    public Object k;
    public Object l;
    public Object m;
    public Object n;
    public m3.b0_2 o;
    public Object p;
    public a_2 q;
    public Object r;
    public Object s;
    public Object t;
    public Object u;
    public Object v;
    public Object w;

    public a_2(Object a, r3.b_2 b, Object c, a_2 d, Object e, Object f, Object h, Object i, Object j, Object k, Object l, Object m, Object n, m3.b0_2 o, Object p, a_2 q, Object r, Object s, Object t, Object u, Object v, Object w) {
    }

    public a5.v_2 a(z3.o_2 descriptor, r3.c kotlinClass) {
        throw new UnsupportedOperationException();
    }

    public Object b(v3.u_2 defaultQualifiers, n3.h_2 additionalAnnotations) {
        throw new UnsupportedOperationException();
    }
}
