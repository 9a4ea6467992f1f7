// Stand-in for a library internal that only unselected branches name.
package n2;

public class v_2 {
    public static java.util.Map d;
}
