// Stand-in for a library internal that only unselected branches name.
package y4;

public interface a_2 {
    Object V(o.k_2 container, g4.g0_2 proto, c5.x_2 expectedType);

    Object r(o.k_2 container, g4.g0_2 proto, c5.x_2 expectedType);
}
