// Stand-in for a library internal that only unselected branches name.
package v3;

public interface u_2 {
}
