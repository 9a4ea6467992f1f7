// Stand-in for a library internal that only unselected branches name.
package l;

public class x3_2 {
    public Object e;
}
