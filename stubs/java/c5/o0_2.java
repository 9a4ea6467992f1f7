// Stand-in for a library internal that only unselected branches name.
package c5;

public interface o0_2 {
}
