// Stands in for the unserved swipe-menu list library's menu item: one button of a row's swipe menu.
package swipemenu;

import android.graphics.drawable.Drawable;

/** Settings of one menu button; SwipeMenuListView makes the button view from them. */
public class SwipeButton {
    public Drawable background;
    /** In pixels. */
    public int width;
    public String title;
    /** In sp. */
    public int titleSize;
    public int titleColor;
}
