// Stand-in for a library internal that only unselected branches name.
package m3;

public interface u_2 {
    Object g_3(c5.t0_2 substitutor);
}
