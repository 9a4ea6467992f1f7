// Stand-in for a library internal that only unselected branches name.
package q4;

public class j_2 {
    public j_2(String message) {
    }
}
