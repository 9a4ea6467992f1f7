// Stand-in for a library internal that only unselected branches name.
package c3;

public class c extends a_2 {
    public c(int start, int endInclusive) {
    }
}
