/*
 * Opens the relay TID page of a logged-in session and waits for its readConfig before touching
 * tidViews. No scanner runs. Robolectric's shadowOf(activity) hands back the activity that was
 * started for a result, and receiveResult delivers a reply the test builds itself. The TID then
 * passes from the dialog field to the slot view to the panel key rl0, changing form at each step.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.ui.RelayTidFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * The relay TID page's edit dialog takes a TID from a QR scan: the scanner's answer (request code
 * 49374, SCAN_RESULT "TID=...") fills the dialog, OK puts it in the slot without the brand prefix,
 * and the page's write sends it to the panel without dashes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class RelayTidScanTest {

    @Test
    public void scannedTidLandsInTheSlotAndOnThePanel() throws Exception {
        PanelPages pages = PanelPages.start("CN0542").connect().login();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;
        pages.open(R.string.relay_white_list);
        pages.waitFor(50, () -> activity.configFragment instanceof RelayTidFragment
                && activity.configFragment.readConfig != null);
        RelayTidFragment page = (RelayTidFragment) activity.configFragment;

        page.tidViews[0].performClick();
        AlertDialog edit = pages.topDialog();
        edit.findViewById(R.id.buttonScanQR).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits of the request code are compared, so any bits set above them do not
        // affect this check.
        assertEquals(49374, scan.requestCode & 0xffff);
        // The reply holds the TID as one query parameter followed by another, so the dialog must
        // cut out just that parameter's value rather than take the whole string.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://x/?TID=EXCO-XYZ-98-765&v=1"));
        assertEquals("EXCO-XYZ-98-765", ((EditText) edit.findViewById(R.id.editTid)).getText().toString());
        pages.ok(edit);
        pages.pump(100);
        // Worked through: the dialog's full TID loses its leading prefix in the slot (XYZ-98-765),
        // and the write below also drops the dashes, giving XYZ98765 in rl0.
        assertEquals("XYZ-98-765", page.tidViews[0].getText().toString());

        activity.findViewById(R.id.buttonWrite).performClick();
        pages.waitFor(50, () -> "XYZ98765".equals(panel.get("rl0")));
        assertEquals("XYZ98765", panel.get("rl0"));

        pages.close();
    }
}
