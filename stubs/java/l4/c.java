// Stand-in for a library internal that only unselected branches name.
package l4;

public class c {
}
