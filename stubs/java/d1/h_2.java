// Stand-in for a library internal that only unselected branches name.
package d1;

public class h_2 extends Exception {
}
