// Stand-in for a library internal that only unselected branches name.
package m4;

public interface b_2 {
    void f(l.u0_2 output);
}
