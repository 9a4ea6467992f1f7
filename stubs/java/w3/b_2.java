// Stand-in for a library internal that only unselected branches name.
package w3;

public class b_2 {
    public Object a;
}
