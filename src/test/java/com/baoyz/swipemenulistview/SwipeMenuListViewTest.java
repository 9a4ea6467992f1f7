/*
 * Builds a SwipeMenuListView over a three-row ArrayAdapter inside a Robolectric activity and
 * drives it with synthetic touch events. One Page object acts as both the menu creator and the
 * click listener. The main looper is idled after setContentView and after the tap, so queued work
 * such as row layout and the click callback runs before the checks. A swipe is checked through the
 * row's scroll offset, and a tap through the position and index that Page records.
 */
package com.baoyz.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import app.metadata.MultiKindHolder;
import swipemenu.ItemActionListener;
import swipemenu.ItemPopulator;
import swipemenu.SwipeButton;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A left swipe opens a row's menu, and a tap on a menu button reaches the page's listener. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {
    /** Stands for a page's menu handler: three 60px buttons, and the last click it was told of. */
    static final class Page implements ItemPopulator, ItemActionListener {
        /**
         * Both fields start at -1, so an unchanged value shows the listener was never called.
         */
        int position = -1;
        int index = -1;

        @Override
        @SuppressWarnings("unchecked")
        public void createMenu(MultiKindHolder menu) {
            // Buttons are added in this order, so "share", "rename" and "delete" get menu indexes
            // 0, 1 and 2.
            for (String title : new String[] { "share", "rename", "delete" }) {
                SwipeButton button = new SwipeButton();
                button.background = new ColorDrawable(Color.RED);
                button.width = 60;
                button.title = title;
                button.titleSize = 16;
                button.titleColor = Color.WHITE;
                ((ArrayList<SwipeButton>) menu.value).add(button);
            }
        }

        @Override
        public void onMenuItemClick(int position, int index) {
            this.position = position;
            this.index = index;
        }
    }

    @Test
    public void menuButtonClickReachesListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
        Page page = new Page();
        list.setMenuCreator(page);
        list.setOnMenuItemClickListener(page);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // Child 1 is the second row, "b"; y is its vertical centre, and x starts 10 px inside the
        // list's right edge.
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        // The drag goes left in two moves, first 60 px and then 200 px from the down point, before
        // the finger lifts.
        touch(list, MotionEvent.ACTION_MOVE, right - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 200, y);
        touch(list, MotionEvent.ACTION_UP, right - 200, y);
        // The three 60 px buttons make a 180 px menu, so the row rests at the menu's width even
        // though the finger moved 200 px.
        assertEquals(180, row.getScrollX());

        // The last button, "delete", is now under the row's right end.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        // A down and an up at the same point, with no move between them, is a tap on the rightmost
        // button.
        touch(list, MotionEvent.ACTION_UP, right, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.position);
        assertEquals(2, page.index);
        // After the click the row scrolls back to 0, so the menu has closed.
        assertEquals(0, row.getScrollX());
    }

    /**
     * Down time and event time are both now, and the event is recycled after dispatch because it
     * came from MotionEvent.obtain's pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
