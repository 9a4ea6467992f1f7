// Stands in for the unserved pager-indicator library's tab adapter: the tabs a PagerIndicator shows.
package indicator;

import android.view.View;
import android.view.ViewGroup;

public abstract class IndicatorSource {
    public abstract int getCount();

    /** The view of one tab; parent is the PagerIndicator. */
    public abstract View getTabView(int position, ViewGroup parent);
}
