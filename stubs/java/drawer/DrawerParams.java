// Stand-in for a library internal that only unselected branches name.
package drawer;

public class DrawerParams extends android.view.ViewGroup.LayoutParams {
    public boolean peeking;

    public DrawerParams(android.view.ViewGroup.LayoutParams source) {
        super(source);
    }
}
