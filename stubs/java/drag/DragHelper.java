// Stand-in for a library internal that only unselected branches name.
package drag;

public class DragHelper {
    public int edgeSize;

    public void setDragState(int state) {
        throw new UnsupportedOperationException();
    }

    public void smoothSlideViewTo(android.view.View child, int finalLeft, int finalTop) {
        throw new UnsupportedOperationException();
    }
}
