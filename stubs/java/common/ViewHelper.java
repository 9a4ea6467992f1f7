// Stand-in for a library internal that only unselected branches name.
package common;

public class ViewHelper {
    public static void postOnAnimation(widget.HoverListView view, Runnable action) {
        throw new UnsupportedOperationException();
    }
}
