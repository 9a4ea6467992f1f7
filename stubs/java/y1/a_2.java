// Stand-in for a library internal that only unselected branches name.
package y1;

public class a_2 {
    public int e;
    public int f;
}
