// Stand-in for a library internal that only unselected branches name.
package androidx.activity.result;

public class b_2 {
    public androidx.fragment.app.x_2 a;
}
