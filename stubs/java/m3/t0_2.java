// Stand-in for a library internal that only unselected branches name.
package m3;

public interface t0_2 {
    c5.z0_2 c0();
}
