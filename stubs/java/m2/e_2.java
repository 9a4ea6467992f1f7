// Stand-in for a library internal that only unselected branches name.
package m2;

public class e_2 {
    public e_2(Object first, Object second) {
    }
}
