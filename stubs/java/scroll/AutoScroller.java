// Stand-in for a library internal that only unselected branches name.
package scroll;

public class AutoScroller {
    public widget.HoverListView target;
    public android.widget.ListView list;
    public ScrollAnimator animator;
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public boolean canScroll() {
        throw new UnsupportedOperationException();
    }
}
