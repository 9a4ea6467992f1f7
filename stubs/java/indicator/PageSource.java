// Stands in for the unserved pager-indicator library's page adapter: the fragment pages of the bound ViewPager.
package indicator;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class PageSource extends FragmentPagerAdapter {
    public PageSource(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
