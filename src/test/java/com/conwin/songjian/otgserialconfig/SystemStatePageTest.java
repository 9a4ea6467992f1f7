/*
 * Writes a state value through activity.writeParam before the page opens, so the page's first read
 * includes it. Rows are found by key with stateParams.indexOf; the same index is used for
 * stateValues and for the list adapter's positions. The panel's time is captured before the tap,
 * and the wait ends once the time key no longer holds that value.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.SystemStateFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * The System state page names the panel's state tokens and skips the ones it does not know; a tap
 * on the time row, confirmed, sets the panel's clock to the phone's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class SystemStatePageTest {

    @Test
    public void showsKnownStatesAndSetsThePanelClock() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        activity.writeParam("po", "on zz off");
        pages.open(R.string.system_state);
        pages.waitFor(50, () -> activity.configFragment instanceof SystemStateFragment
                && activity.configFragment.readConfig != null);
        SystemStateFragment page = (SystemStateFragment) activity.configFragment;

        // Worked through: the tokens on, zz and off become On and Off, each followed by a space,
        // and zz has no name so it adds nothing.
        assertEquals("On Off ", page.stateValues[page.stateParams.indexOf("po")]);

        String clock = pages.panel.get("time");
        int row = page.stateParams.indexOf("time");
        ListView list = page.getView().findViewById(R.id.systemStateList);
        // The row view comes from the adapter, so the click carries the same position and id as a
        // real tap on that row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        pages.ok(pages.topDialog());
        pages.waitFor(30, () -> !clock.equals(pages.panel.get("time")));
        assertNotEquals(clock, pages.panel.get("time"));

        pages.close();
    }
}
