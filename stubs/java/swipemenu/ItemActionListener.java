// Stands in for the unserved swipe-menu list library's menu-item click listener.
package swipemenu;

/** Told which menu button was clicked. */
public interface ItemActionListener {
    /** position is the list row, index the button's index in the menu the creator filled. */
    void onMenuItemClick(int position, int index);
}
