// Stands in for the unserved pager-indicator library's tab strip (its scroll indicator view).
package indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import scrollbar.IndicatorBar;
import transition.TransitionListener;

/**
 * A row of equal-width tabs from an IndicatorSource, with the scroll bar drawn under the selected
 * tab. Bound to a ViewPager by binding.IndicatorBinder: the bar and the selection follow the
 * pager, and a tab click moves the pager to that tab.
 */
public class PagerIndicator extends LinearLayout {
    /** Set by IndicatorBinder. */
    public ViewPager pager;
    private IndicatorBar bar;
    private TransitionListener transitionListener;
    private int selected;
    private float offset;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setScrollBar(IndicatorBar bar) {
        this.bar = bar;
        invalidate();
    }

    public void setOnTransitionListener(TransitionListener listener) {
        this.transitionListener = listener;
        select(selected);
    }

    public void setAdapter(IndicatorSource source) {
        removeAllViews();
        for (int i = 0; i < source.getCount(); i++) {
            View tab = source.getTabView(i, this);
            final int index = i;
            tab.setOnClickListener(v -> {
                if (pager != null) {
                    pager.setCurrentItem(index);
                } else {
                    select(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        select(pager != null ? pager.getCurrentItem() : 0);
    }

    /** Marks the tab at index selected and recolours the tabs. */
    public void select(int index) {
        selected = index;
        offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (transitionListener != null) {
                transitionListener.onTransition(getChildAt(i), i == index);
            }
            getChildAt(i).setSelected(i == index);
        }
        invalidate();
    }

    /** Places the bar at position plus offset (0..1) of the way to the next tab. */
    public void moveBar(int position, float offset) {
        this.selected = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bar == null || selected >= getChildCount()) {
            return;
        }
        View tab = getChildAt(selected);
        int left = tab.getLeft() + (int) (offset * tab.getWidth());
        bar.draw(canvas, left, left + tab.getWidth(), getHeight());
    }
}
