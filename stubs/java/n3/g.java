// Stand-in for a library internal that only unselected branches name.
package n3;

public class g {
    public static h_2 a;
}
