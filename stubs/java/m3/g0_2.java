// Stand-in for a library internal that only unselected branches name.
package m3;

public interface g0_2 {
}
