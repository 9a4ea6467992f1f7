package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ui.ConfigHomeListFragment;
import panel.LauncherSession;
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
        StandInPanel panel = new StandInPanel("CN4264");
        panel.plugIn(RuntimeEnvironment.getApplication());
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        for (int i = 0; i < 50 && activity.getModel().isEmpty(); i++) {
            LauncherSession.pump(100);
        }

        assertEquals(activity.getString(R.string.device_opened), activity.infoText.getText().toString());
        assertEquals("CN4264", activity.getModel());
        assertEquals("16.200.0.0", activity.version);
        assertEquals("May 01 2024 10:00:00", activity.devBuildTime);
        assertEquals("1234", activity.programPassword);
        assertTrue(activity.consoleText.getText().toString().contains("program_pass:1234"));
        assertTrue(activity.passwordDialog.isShowing());
        assertEquals(7, activity.homeList.currentGroup);
        assertEquals(ConfigHomeListFragment.MODEL_ITEM_IDS[7].length, activity.homeList.adapter.getCount());

        activity.showDialog("apn", "my apn");
        for (int i = 0; i < 30 && !"my apn".equals(panel.get("apn")); i++) {
            LauncherSession.pump(100);
        }
        assertEquals("my apn", panel.get("apn"));

        controller.pause().stop().destroy();
        panel.unplug();
    }
}
