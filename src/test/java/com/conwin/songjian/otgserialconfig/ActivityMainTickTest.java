/*
 * Sets afterWrites directly, sends three writes through writeParam while pumping in 100 ms steps,
 * and counts how often the task runs.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * Every write to the panel holds ActivityMain's ioLock; the 100 ms tick releases it, and the
 * deferred task (afterWrites, set by the template write) runs once when the hold drains.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class ActivityMainTickTest {

    @Test
    public void deferredTaskRunsOnceAfterWritesGoQuiet() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;
        pages.pump(500);

        // The count is an array so the lambda can change it.
        int[] runs = {0};
        Runnable task = () -> runs[0]++;
        activity.afterWrites = task;
        // Writes 100 ms apart, as the template write sends them, keep the hold up.
        for (String value : new String[] {"one", "two", "three"}) {
            activity.writeParam("apn", value);
            pages.pump(100);
        }
        // With a write every 100 ms the hold never drains, so the task has not run after 300 ms.
        assertEquals(0, runs[0]);

        pages.pump(1000);
        assertEquals("three", panel.get("apn"));
        // The last value written reaches the panel, and the task runs once for all three writes.
        assertEquals(1, runs[0]);

        // A drained hold does not release again without a new write.
        activity.afterWrites = task;
        // With no new write to take the lock, the task is left waiting and the count stays at 1.
        pages.pump(1000);
        assertEquals(1, runs[0]);

        pages.close();
    }
}
