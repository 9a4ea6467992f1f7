// Stands in for the server page's adapter for the unserved pager-indicator library: one tab and one ServerFragment page per server panel.
package loader;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.ServerConfigFragment;
import app.ui.ServerFragment;
import com.conwin.songjian.otgserialconfig.R;
import indicator.IndicatorSource;

/**
 * pageSource makes page i as a ServerFragment with index i and records it in the fragment's
 * panels; indicatorSource labels tab i "Server" i + 1.
 */
public final class FileLoadTask {
    public final FragmentPagerAdapter pageSource;
    public final IndicatorSource indicatorSource;

    public FileLoadTask(final ServerConfigFragment fragment, FragmentManager fragmentManager) {
        pageSource = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return fragment.panels.length;
            }

            @Override
            public Fragment getItem(int position) {
                ServerFragment page = new ServerFragment();
                page.index = position;
                fragment.panels[position] = page;
                return page;
            }
        };
        indicatorSource = new IndicatorSource() {
            @Override
            public int getCount() {
                return fragment.panels.length;
            }

            @Override
            public View getTabView(int position, ViewGroup parent) {
                TextView tab = new TextView(parent.getContext());
                tab.setGravity(Gravity.CENTER);
                tab.setText(parent.getContext().getString(R.string.server) + (position + 1));
                return tab;
            }
        };
    }
}
