// Stand-in for a library internal that only unselected branches name.
package widget;

public class HoverListView {
    public Object pendingHover;

    public void onTouchEvent(android.view.MotionEvent event) {
        throw new UnsupportedOperationException();
    }

    public void drawableStateChanged() {
        throw new UnsupportedOperationException();
    }
}
