/*
 * Checks the event record page on a CN4264 StandInPanel: reading the log and showing each record's
 * event text, and clearing the log through a password prompt. Both tests wait until the page's
 * records field is non-null before looking at it. The clear test tries a wrong password and then
 * the panel's program_pass in one loop, then refreshes and expects an empty log with the account
 * unchanged.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.EventRecordTableFragment;
import app.ui.EventRecordFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * The event record page, opened from the home list, reads the panel's event log and shows each
 * record with its event text from cid.txt; Clear, with the panel's program password, empties the
 * panel's log (a wrong password is refused with a message).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class EventRecordPageTest {

    @Test
    public void readsTheEventLogWithCidTexts() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        pages.open(R.string.event_record);
        pages.waitFor(50, () -> activity.configFragment instanceof EventRecordFragment
                && ((EventRecordFragment) activity.configFragment).records != null);

        EventRecordFragment page = (EventRecordFragment) activity.configFragment;
        assertEquals("1234", page.account);
        EventRecordTableFragment shown = page.recordFragment;
        String[] events = {"Open/close by user disarm", "Burglary", "Burglary restore",
                "Open/close by user arm", "Periodic test report"};
        // Rows are checked by position, so the page must show the five records in exactly this
        // order.
        assertEquals(events.length, shown.adapter.getCount());
        for (int i = 0; i < events.length; i++) {
            TextView detail = shown.adapter.getView(i, null, null).findViewById(R.id.textDetail);
            assertEquals(events[i], detail.getText().toString());
        }
        // Record 1 is the second row, the Burglary event; its time and zone or user field are kept
        // as the strings shown here.
        assertEquals("2024-05-01 09:10:00", shown.records.get(1).time);
        assertEquals("003", shown.records.get(1).zoneUser);

        pages.close();
    }

    @Test
    public void clearWithTheProgramPasswordEmptiesTheLog() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        pages.open(R.string.event_record);
        pages.waitFor(50, () -> activity.configFragment instanceof EventRecordFragment
                && ((EventRecordFragment) activity.configFragment).records != null);
        EventRecordFragment page = (EventRecordFragment) activity.configFragment;

        String failed = activity.getString(R.string.clear_event_fail);
        // Only 9999 must produce the clear failure message; the program password must produce any
        // other message, so 9999 must not be the panel's password.
        for (String password : new String[] {"9999", pages.panel.get("program_pass")}) {
            page.getView().findViewById(R.id.buttonClear).performClick();
            AlertDialog prompt = pages.topDialog();
            ((EditText) prompt.findViewById(R.id.editPassword)).setText(password);
            pages.ok(prompt);
            pages.pump(100);
            // clearDialog returns to null once the clear has been answered either way, after which
            // the latest dialog is the result message.
            pages.waitFor(50, () -> page.clearDialog == null);
            TextView message = pages.topDialog().findViewById(android.R.id.message);
            assertEquals(password.equals("9999"), failed.equals(message.getText().toString()));
        }

        page.getView().findViewById(R.id.buttonRefresh).performClick();
        pages.waitFor(50, () -> page.records != null);
        assertEquals(0, page.records.size());
        // The account survives the clear, so only the records were emptied.
        assertEquals("1234", page.account);

        pages.close();
    }
}
