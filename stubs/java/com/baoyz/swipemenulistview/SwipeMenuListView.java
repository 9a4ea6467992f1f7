// Stands in for com.baoyz.swipemenulistview.SwipeMenuListView (not served): a ListView whose rows open a button menu on a left swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

import app.metadata.MultiKindHolder;
import swipemenu.ItemActionListener;
import swipemenu.ItemPopulator;
import swipemenu.SwipeButton;

/**
 * Each row shows the adapter's view with a menu of buttons behind its right edge. The menu is
 * filled by the creator from setMenuCreator. Dragging a row left uncovers the menu; released past
 * half the menu's width the row stays open, otherwise it closes. A touch outside the open menu
 * closes it. A button click goes to the listener from setOnMenuItemClickListener with the row's
 * position and the button's index, and closes the row.
 */
public class SwipeMenuListView extends ListView {
    private ItemPopulator menuCreator;
    private ItemActionListener menuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int startScroll;
    private boolean swiping;
    private boolean closing;
    private SwipeRow touchRow;
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(ItemPopulator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(ItemActionListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            closing = false;
            touchRow = rowAt((int) downX, (int) downY);
            if (openRow != null && (openRow != touchRow || downX < openRow.getWidth() - openRow.getScrollX())) {
                closeRow(openRow);
                closing = true;
                return true;
            }
            startScroll = touchRow == null ? 0 : touchRow.getScrollX();
        } else if (action == MotionEvent.ACTION_MOVE && !swiping && beginsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean ends = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (closing) {
            if (ends) closing = false;
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && !swiping && beginsSwipe(ev)) {
            // The list stops tracking this gesture as a tap or a scroll.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (swiping) {
            int scroll = Math.max(0, Math.min(touchRow.menu.getWidth(), startScroll + (int) (downX - ev.getX())));
            touchRow.scrollTo(scroll, 0);
            if (ends) {
                swiping = false;
                if (scroll > touchRow.menu.getWidth() / 2) {
                    // The row jumps straight to fully open here and jumps straight shut in
                    // closeRow; the library's SwipeMenuListView animates both moves with a
                    // scroller instead.
                    touchRow.scrollTo(touchRow.menu.getWidth(), 0);
                    openRow = touchRow;
                } else {
                    closeRow(touchRow);
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** True, and swiping set, once the gesture has moved sideways past the touch slop on a row with a menu. */
    private boolean beginsSwipe(MotionEvent ev) {
        if (touchRow == null || touchRow.menu.getChildCount() == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return swiping;
    }

    private SwipeRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void closeRow(SwipeRow row) {
        row.scrollTo(0, 0);
        if (openRow == row) {
            openRow = null;
        }
    }

    /** A row: the adapter's view, with the menu laid out just past its right edge. */
    private final class SwipeRow extends ViewGroup {
        final View content;
        final LinearLayout menu;
        int position;

        SwipeRow(View content) {
            super(content.getContext());
            this.content = content;
            menu = new LinearLayout(getContext());
            menu.setOrientation(LinearLayout.HORIZONTAL);
            MultiKindHolder holder = new MultiKindHolder(getContext());
            if (menuCreator != null) {
                menuCreator.createMenu(holder);
            }
            ArrayList<?> buttons = (ArrayList<?>) holder.value;
            for (int i = 0; i < buttons.size(); i++) {
                menu.addView(makeButton((SwipeButton) buttons.get(i), i));
            }
            addView(content);
            addView(menu);
        }

        private View makeButton(SwipeButton item, final int index) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.background);
            button.setText(item.title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            button.setTextColor(item.titleColor);
            button.setLayoutParams(new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            button.setOnClickListener(v -> {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(position, index);
                }
                // This stub closes the row after every button click, whereas in the library the
                // click listener returns a boolean and the menu closes only when it returns false.
                closeRow(this);
            });
            return button;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams params = content.getLayoutParams();
            int contentHeight = params == null ? LayoutParams.WRAP_CONTENT : params.height;
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, contentHeight));
            int height = content.getMeasuredHeight();
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }

    /** Hands out the wrapped adapter's views inside SwipeRows; everything else is the wrapped adapter's. */
    private final class RowAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = (SwipeRow) convertView;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new SwipeRow(content);
            } else {
                closeRow(row);
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
