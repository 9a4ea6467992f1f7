// Stand-in for a library internal that only unselected branches name.
package p3;

public interface i_2 {
}
