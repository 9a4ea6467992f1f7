// Stand-in for a library internal that only unselected branches name.
package x;

public class f_2 {
    public android.graphics.Typeface a;
    public int b;
}
