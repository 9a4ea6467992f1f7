// Stand-in for a library internal that only unselected branches name.
package g4;

public class e_2 {
    public int f;
    public d_2 g;
}
