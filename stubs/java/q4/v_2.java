// Stand-in for a library internal that only unselected branches name.
package q4;

public class v_2 extends g {
    public v_2(String value) {
    }
}
