// Stand-in for a library internal that only unselected branches name.
package r3;

public class b_2 {
}
