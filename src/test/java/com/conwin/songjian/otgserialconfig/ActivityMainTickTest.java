package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import panel.LauncherSession;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * Every write to the panel holds ActivityMain's ioLock; the 100 ms tick releases it, and the
 * deferred task (dialogFragment, set by the template write) runs once when the hold drains.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class ActivityMainTickTest {

    @Test
    public void deferredTaskRunsOnceAfterWritesGoQuiet() throws Exception {
        StandInPanel panel = new StandInPanel("CN4264");
        panel.plugIn(RuntimeEnvironment.getApplication());
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        for (int i = 0; i < 50 && activity.getModel().isEmpty(); i++) {
            LauncherSession.pump(100);
        }
        LauncherSession.pump(500);

        int[] runs = {0};
        Runnable task = () -> runs[0]++;
        activity.dialogFragment = task;
        // Writes 100 ms apart, as the template write sends them, keep the hold up.
        for (String value : new String[] {"one", "two", "three"}) {
            activity.showDialog("apn", value);
            LauncherSession.pump(100);
        }
        assertEquals(0, runs[0]);

        LauncherSession.pump(1000);
        assertEquals("three", panel.get("apn"));
        assertEquals(1, runs[0]);

        // A drained hold does not release again without a new write.
        activity.dialogFragment = task;
        LauncherSession.pump(1000);
        assertEquals(1, runs[0]);

        controller.pause().stop().destroy();
        panel.unplug();
    }
}
