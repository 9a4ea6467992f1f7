/*
 * Runs three writes and one read on the Ethernet page of one session, checking after each step the
 * toasts and dialogs the activity has raised so far. fieldEdits[2] and fieldEdits[3] are the
 * fields behind the panel's gateway and dns_server keys. panel.refuse is what makes the second
 * write fail its check, and that report dialog is found by its title through pages.await.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.ui.EthernetFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * A page's write is checked against the panel's read-back: all taken gives the success toast, a key
 * the panel kept gives the write-error dialog naming the first such key with the read and written
 * values; either way the next read is not checked again. Nothing changed gives its own toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class WriteCheckTest {

    private final AccessibilityManager accessibility = (AccessibilityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);

    @Test
    public void writeReportsSuccessOrTheFirstKeyThePanelKept() throws Exception {
        // Switched on before PanelPages.start, so it is already on when the activity is created.
        shadowOf(accessibility).setEnabled(true);
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;
        pages.open(R.string.ethernet);
        pages.waitFor(50, () -> activity.configFragment instanceof EthernetFragment
                && activity.configFragment.readConfig != null);
        EthernetFragment page = (EthernetFragment) activity.configFragment;
        String written = activity.getString(R.string.write_success);

        page.fieldEdits[2].setText("192.168.1.254");
        activity.findViewById(R.id.buttonWrite).performClick();
        pages.waitFor(50, () -> pages.toasts().contains(written));
        // Exactly one toast, the success one, so the write added nothing else.
        assertEquals(List.of(written), pages.toasts());
        assertEquals("192.168.1.254", panel.get("gateway"));

        page.fieldEdits[2].setText("192.168.1.1");
        page.fieldEdits[3].setText("8.8.8.8");
        // The panel keeps both keys; gateway comes first in its reply.
        panel.refuse("gateway");
        panel.refuse("dns_server");
        activity.findViewById(R.id.buttonWrite).performClick();
        AlertDialog report = pages.await(50, () -> {
            AlertDialog top = pages.topDialog();
            // && binds tighter than ?:, so top is returned only when it exists, is showing and has
            // the write-error title; any other top dialog makes the supplier give null.
            return top != null && top.isShowing() && activity.getString(R.string.write_error_detected)
                    .equals(shadowOf(top).getTitle().toString()) ? top : null;
        });
        assertEquals(activity.getString(R.string.check_param_and_connection)
                + "\r\ngateway:r(192.168.1.254)!=w(192.168.1.1)", shadowOf(report).getMessage().toString());
        // dns_server was refused too and differs from what was typed, yet the message names only
        // gateway.
        assertEquals("192.168.1.1", panel.get("dns_server"));
        // Still one toast: the failed check added no success toast.
        assertEquals(1, pages.toasts().size());

        // The next read is not checked against that write.
        pages.ok(report);
        activity.findViewById(R.id.buttonRead).performClick();
        pages.pump(1500);
        // The top dialog is still the closed report, so the read opened no new dialog.
        assertSame(report, pages.topDialog());
        assertFalse(report.isShowing());
        assertEquals(1, pages.toasts().size());

        // The read took the panel's values, so the fields as read write nothing.
        assertEquals("192.168.1.254", page.fieldEdits[2].getText().toString());
        activity.findViewById(R.id.buttonWrite).performClick();
        pages.pump(300);
        // param_no_change follows the first success toast; the failed write added no toast of its
        // own.
        assertEquals(List.of(written, activity.getString(R.string.param_no_change)), pages.toasts());

        pages.close();
    }
}
