// Stands in for the unserved swipe-menu list library's menu creator.
package swipemenu;

import app.metadata.MultiKindHolder;

/** Fills a row's swipe menu. */
public interface ItemPopulator {
    /**
     * menu is a kind-13 holder (new MultiKindHolder(context)) whose value is the ArrayList of
     * SwipeButton to add to, left to right; a button's index in it is the index reported on click.
     */
    void createMenu(MultiKindHolder menu);
}
