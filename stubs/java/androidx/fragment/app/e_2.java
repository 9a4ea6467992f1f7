// Stand-in for a library internal that only unselected branches name.
package androidx.fragment.app;

public class e_2 {
    public android.view.ViewGroup a;
    public android.view.View b;
    public e_2 c;

    public void d() {
        throw new UnsupportedOperationException();
    }
}
