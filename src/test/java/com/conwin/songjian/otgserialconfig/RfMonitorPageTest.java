/*
 * Registers one RF device by typing set commands into commandInput and sending each with
 * buttonSend, then opens the RF device monitor page. The wait holds until msgList has at least
 * three rows, so two frame rows exist to compare. msgList and deviceIdList are separate lists that
 * must stay row-aligned. Leaving the page is checked only through the console text, which must
 * hold logged frames and then stop changing.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.LoraMonitorFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * The RF device monitor page turns the panel's monitor on (dpt 5) and adds a row for each frame the
 * panel hears from an RF device in its map (id without the brand prefix, device type, ack, frame
 * number); leaving the page turns it off (dpt 0), so no more frames come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class RfMonitorPageTest {

    @Test
    public void showsTheFramesOfTheRfDevicesUntilLeft() throws Exception {
        PanelPages pages = PanelPages.start("CN0542").connect().login();
        ActivityMain activity = pages.activity;
        activity.commandInput.setText("set zone_rf_id1 EXCO-ABC-12-XYZ");
        activity.findViewById(R.id.buttonSend).performClick();
        activity.commandInput.setText("set zone_rf_model1 2");
        activity.findViewById(R.id.buttonSend).performClick();

        pages.open(R.string.rf_device_monitor);
        pages.waitFor(100, () -> activity.configFragment instanceof LoraMonitorFragment
                && activity.configFragment.isResumed()
                && ((LoraMonitorFragment) activity.configFragment).msgList.getChildCount() >= 3);
        LoraMonitorFragment page = (LoraMonitorFragment) activity.configFragment;
        // Both lists must have the same row count, so row i of each describes the same frame.
        assertEquals(page.msgList.getChildCount(), page.deviceIdList.getChildCount());
        // The id set as zone_rf_id1 comes back without its leading prefix. Rows 1 and 2 are read,
        // and row 0 is never checked.
        assertEquals("ABC-12-XYZ", ((TextView) page.deviceIdList.getChildAt(1).findViewById(R.id.textDeviceId)).getText().toString());
        View frame = page.msgList.getChildAt(2);
        assertEquals("Smoke detector", ((TextView) frame.findViewById(R.id.textDeviceType)).getText().toString());
        assertTrue(((CheckBox) frame.findViewById(R.id.checkAck)).isChecked());
        // Consecutive frames carry consecutive numbers: if row 1 shows n, row 2 must show n + 1.
        int first = Integer.parseInt(((TextView) page.msgList.getChildAt(1).findViewById(R.id.textMsgIndex)).getText().toString());
        assertEquals(String.valueOf(first + 1), ((TextView) frame.findViewById(R.id.textMsgIndex)).getText().toString());

        activity.onBackPressed();
        pages.pump(1500);
        // The snapshot is taken after a first pump, so only output produced after that pump can
        // make the final comparison fail.
        String console = activity.consoleText.getText().toString();
        pages.pump(2000);
        assertTrue(console.contains("recv lora frame"));
        assertEquals(console, activity.consoleText.getText().toString());

        pages.close();
    }
}
