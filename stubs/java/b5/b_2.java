// Stand-in for a library internal that only unselected branches name.
package b5;

public interface b_2 {
}
