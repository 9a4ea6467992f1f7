// Stand-in for a library internal that only unselected branches name.
package g4;

public class v0_2 extends m4.l_2 {
}
