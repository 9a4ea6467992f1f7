// Stand-in for a library internal that only unselected branches name.
package n2;

public class u_2 {
    public static java.util.List d;
}
