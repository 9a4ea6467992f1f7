// Stand-in for a library internal that only unselected branches name.
package g4;

public class g {
    public int f;
    public java.util.List g;
}
