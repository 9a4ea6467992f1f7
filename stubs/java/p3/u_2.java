// Stand-in for a library internal that only unselected branches name.
package p3;

public interface u_2 {
    u_2 g(c5.t0_2 substitutor);
}
