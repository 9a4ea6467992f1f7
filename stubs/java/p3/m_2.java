// Stand-in for a library internal that only unselected branches name.
package p3;

public interface m_2 {
    Object getName();
}
