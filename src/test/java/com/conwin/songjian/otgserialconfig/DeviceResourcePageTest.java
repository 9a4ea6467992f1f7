/*
 * Tests the device resource page's file sends against StandInPanels: the CN4264 page's 16 kHz
 * voice button and the CN0066 page's font button each send a resource asset after a confirm
 * dialog. The expected packets are the asset's own lines after its first, so the test reads the
 * asset directly and compares them with the panel's log; the first test also checks that the
 * progress bar's maximum equals the last pack's offset + len. The page is used only after its
 * pendingList holds one entry per name in voiceFileNames.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.ui.FragmentSystem;
import app.util.AppUtils;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * The device resource page, opened from the home list, sends a resource file pack by pack as
 * `$` lines; the panel acks each with "recv ok" until offset + len reaches the file's total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class DeviceResourcePageTest {

    @Test
    public void sendsTheResourceFileToThePanel() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;
        pages.open(R.string.device_resource);
        pages.waitFor(50, () -> activity.configFragment instanceof FragmentSystem
                && ((FragmentSystem) activity.configFragment).pendingList.size() == FragmentSystem.voiceFileNames.length);
        FragmentSystem page = (FragmentSystem) activity.configFragment;

        // The CN4264 group's file: female_16K.cwv.
        page.getView().findViewById(R.id.buttonWriteVoice16kFile).performClick();
        AlertDialog confirm = pages.topDialog();
        pages.ok(confirm);
        pages.waitFor(50, () -> pages.topDialog() != confirm);

        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(activity.getAssets().open("female_16K.cwv")))) {
            // The asset's first line is not among the sent packs, so it is read and dropped; every
            // later line is one expected pack, in file order.
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                lines.add(line);
            }
        }
        assertEquals(lines, panel.packs());
        String last = lines.get(lines.size() - 1);
        // The offset: and len: fields hold hex values; the last pack's offset + len is the file's
        // total, which the page must have set as the progress maximum.
        int sent = AppUtils.parseRadix(16, last.substring(last.indexOf("offset:") + 7))
                + AppUtils.parseRadix(16, last.substring(last.indexOf("len:") + 4));
        assertEquals(page.progressBar.getMax(), sent);
        // Requiring a positive total keeps the equality above from passing with both sides at
        // zero.
        assertTrue(sent > 0);
        AlertDialog done = pages.topDialog();
        assertTrue(done.isShowing());
        assertEquals(activity.getString(R.string.send_success),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // The progress bar is reset to 0 after the send completes.
        assertEquals(0, page.progressBar.getProgress());

        pages.close();
    }

    /** The CN0066 group's font and icon buttons show, and the font button sends font_dot.cwfd. */
    @Test
    public void fontButtonSendsItsOwnFile() throws Exception {
        PanelPages pages = PanelPages.start("CN0066").connect().login();
        ActivityMain activity = pages.activity;
        pages.open(R.string.device_resource);
        pages.waitFor(50, () -> activity.configFragment instanceof FragmentSystem
                && ((FragmentSystem) activity.configFragment).pendingList.size() == FragmentSystem.voiceFileNames.length);
        FragmentSystem page = (FragmentSystem) activity.configFragment;
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.buttonWriteFontDot).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.buttonWriteIcon).getVisibility());

        page.getView().findViewById(R.id.buttonWriteFontDot).performClick();
        pages.ok(pages.topDialog());
        // Only the first pack is compared, so the wait ends as soon as the panel has logged one.
        pages.waitFor(50, () -> !pages.panel.packs().isEmpty());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(activity.getAssets().open("font_dot.cwfd")))) {
            in.readLine();
            assertEquals(in.readLine(), pages.panel.packs().get(0));
        }
        pages.close();
    }
}
