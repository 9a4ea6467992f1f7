// Stand-in for a library internal that only unselected branches name.
package x2;

public interface a_2 {
    Object g();
}
