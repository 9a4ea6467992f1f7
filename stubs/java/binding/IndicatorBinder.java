// Stands in for the unserved pager-indicator library's binder of a tab strip to a ViewPager.
package binding;

import androidx.viewpager.widget.ViewPager;

import indicator.PagerIndicator;

/** Ties the indicator to the pager: tab clicks move the pager, and the pager moves the bar and the selection. */
public final class IndicatorBinder {
    public IndicatorBinder(final PagerIndicator indicator, ViewPager pager) {
        indicator.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.moveBar(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.select(position);
            }
        });
    }
}
