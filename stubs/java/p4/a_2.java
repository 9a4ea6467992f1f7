// Stand-in for a library internal that only unselected branches name.
package p4;

public interface a_2 {
}
