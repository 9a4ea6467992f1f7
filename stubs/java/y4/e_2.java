// Stand-in for a library internal that only unselected branches name.
package y4;

public interface e_2 {
    d_2 a(l4.b_2 classId);
}
