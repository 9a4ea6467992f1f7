// Stand-in for a library internal that only unselected branches name.
package m3;

public interface b0_2 {
    j3.j_2 n();
}
