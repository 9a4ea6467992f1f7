/*
 * Drives the custom text page of a CN0060 StandInPanel end to end: it types "AB", confirms the
 * write, then rebuilds the two packets the panel should have received from the font asset and
 * compares them with the panel's log. Both expected checksums are computed here, so a change to
 * the font file or to the packet layout shows up as a mismatch.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.util.Base64;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.ui.CustomTextFragment;
import app.util.AppUtils;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * The custom text page (CN0060) sends a confirmed text as its line codes, then its font dots from
 * the English font (32 x 24 glyphs), each packet acked "recv ok".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class CustomTextUploadTest {

    @Test
    public void sendsTheTextCodesThenItsFontDots() throws Exception {
        PanelPages pages = PanelPages.start("CN0060").connect().login();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;
        pages.open(R.string.custom_text);
        pages.pump(500);
        CustomTextFragment page = (CustomTextFragment) activity.configFragment;

        page.customTextInput.setText("AB");
        page.getView().findViewById(R.id.buttonWriteCustomText).performClick();
        AlertDialog confirm = pages.topDialog();
        pages.ok(confirm);
        // The confirm dialog stays the latest one until the page shows its result, so a new top
        // dialog marks the end of the send; waitFor does not fail on timeout, and the assertions
        // below report it instead.
        pages.waitFor(50, () -> pages.topDialog() != confirm);

        // 'A' and 'B' are glyphs 0x41 and 0x42 of the English font, 96 bytes each.
        byte[] font = AppUtils.readAllBytes(activity.getAssets().open("En22_24_32_24.FON"));
        // Glyphs 0x41 and 0x42 lie back to back, so one copy from 0x41 * 96 to 0x43 * 96 takes
        // both: 192 bytes, which is the len:C0 below.
        byte[] dots = Arrays.copyOfRange(font, 0x41 * 96, 0x43 * 96);
        // The dot checksum starts at the data length, 192, and adds each byte as unsigned; the
        // code checksum likewise sums 1 + 0x41 + 0x42 = 132, giving chksum:84.
        int sum = dots.length;
        for (byte b : dots) {
            sum += b & 0xFF;
        }
        assertEquals(Arrays.asList(
                "cust_font_code chksum:" + Integer.toHexString(1 + 0x41 + 0x42).toUpperCase() + ",lines:1,list1:41_42_,",
                "cust_font_dot chksum:" + Integer.toHexString(sum).toUpperCase() + ",offset:0,len:C0,data:"
                        + Base64.encodeToString(dots, Base64.NO_WRAP)), panel.packs());
        AlertDialog done = pages.topDialog();
        assertEquals(activity.getString(R.string.custom_text_send_success),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());

        pages.close();
    }
}
