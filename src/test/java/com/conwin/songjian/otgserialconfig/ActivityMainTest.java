/*
 * One PanelPages session against a CN4264 panel checks what the first read filled in on the
 * activity, then sends a single write and waits for the panel to hold it.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.ConfigHomeListFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * ActivityMain finds the stand-in panel, opens it through the USB serial driver, reads it with
 * stat, and writes one parameter with set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class ActivityMainTest {

    @Test
    public void connectsReadsAndWritesThePanel() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;

        assertEquals(activity.getString(R.string.device_opened), activity.infoText.getText().toString());
        assertEquals("CN4264", activity.getModel());
        // version, devBuildTime and programPassword all come from the panel's stat reply, the same
        // text that is echoed into consoleText.
        assertEquals("16.200.0.0", activity.version);
        assertEquals("May 01 2024 10:00:00", activity.devBuildTime);
        assertEquals("1234", activity.programPassword);
        assertTrue(activity.consoleText.getText().toString().contains("program_pass:1234"));
        // The prompt is still open, so these values were read before any login.
        assertTrue(activity.passwordDialog.isShowing());
        assertEquals(7, activity.homeList.currentGroup);
        // Group 7 is the one chosen for CN4264, and the home list shows exactly that group's item
        // ids.
        assertEquals(ConfigHomeListFragment.MODEL_ITEM_IDS[7].length, activity.homeList.adapter.getCount());

        activity.writeParam("apn", "my apn");
        // writeParam returns before the panel changes, so the check waits for the new value
        // instead of reading it at once.
        pages.waitFor(30, () -> "my apn".equals(panel.get("apn")));
        assertEquals("my apn", panel.get("apn"));

        pages.close();
    }
}
