/*
 * Runs factory reset and reboot against a CN4264 StandInPanel. A parameter is first moved off its
 * default through the command box so the reset's effect on it can be seen; the reset must bring
 * heart_beat back to 60 and leave the model as it was. The reboot must reach the panel once and
 * show a countdown from 30 that closes after 31 s of main looper time.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * Factory reset and reboot from the home list: each asks first; the reset puts the panel's
 * parameters back to its defaults, and the reboot is sent and a 30 s countdown shows until the
 * panel is back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class FactoryResetRebootTest {

    @Test
    public void resetRestoresTheDefaultsAndRebootCountsDown() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;
        activity.commandInput.setText("set heart_beat 30");
        activity.findViewById(R.id.buttonSend).performClick();
        // Waiting for the panel's own value proves the set command was handled before the reset;
        // without it, the later 60 could simply be the untouched default.
        pages.waitFor(50, () -> "30".equals(panel.get("heart_beat")));

        pages.open(R.string.factory_reset);
        pages.ok(pages.topDialog());
        pages.waitFor(50, () -> "60".equals(panel.get("heart_beat")));
        assertEquals("60", panel.get("heart_beat"));
        assertEquals("CN4264", panel.get("model"));

        pages.open(R.string.reboot_device);
        pages.ok(pages.topDialog());
        pages.waitFor(50, () -> panel.reboots() == 1);
        assertEquals(1, panel.reboots());
        AlertDialog countdown = pages.topDialog();
        assertEquals("30", ((TextView) countdown.findViewById(R.id.textTime)).getText().toString());
        // Idling the main looper for 31 s runs the countdown's scheduled steps one second past its
        // 30 s, by which time the dialog must be dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(countdown.isShowing());

        pages.close();
    }
}
