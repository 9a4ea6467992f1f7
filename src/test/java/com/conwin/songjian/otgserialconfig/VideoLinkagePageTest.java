/*
 * Writes two linkage masks with activity.writeParam before the page opens, then reads the page's
 * checkbox rows back as boolean arrays through ticks. A key's row is found with keyNames.indexOf,
 * and that index selects the row in boxRows. One box is then ticked and Write is clicked, and the
 * wait ends when the panel holds the new mask.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.VideoLinkageFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * The video linkage page ticks the channels of each event's mask as the panel holds it, and Write
 * puts the ticked masks back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class VideoLinkagePageTest {

    @Test
    public void showsAndWritesThePanelsLinkage() throws Exception {
        PanelPages pages = PanelPages.start("CN6808").connect().login();
        ActivityMain activity = pages.activity;
        activity.writeParam("away_linkage", "3");
        activity.writeParam("zone_linkage_0", "5");
        pages.open(R.string.video_channel_linkage);
        pages.waitFor(50, () -> activity.configFragment instanceof VideoLinkageFragment
                && activity.configFragment.readConfig != null);
        VideoLinkageFragment page = (VideoLinkageFragment) activity.configFragment;
        int away = page.keyNames.indexOf("away_linkage");
        int zone = page.keyNames.indexOf("zone_linkage_0");

        // Box i stands for bit i of the mask: 3 ticks boxes 0 and 1, and 5 ticks boxes 0 and 2.
        assertArrayEquals(new boolean[] {true, true, false, false, false, false, false, false}, ticks(page, away));
        assertArrayEquals(new boolean[] {true, false, true, false, false, false, false, false}, ticks(page, zone));

        ((CheckBox[]) page.boxRows.get(zone))[7].setChecked(true);
        activity.findViewById(R.id.buttonWrite).performClick();
        // Ticking box 7 on zone_linkage_0 sets bit 7: 0x05 | 0x80 = 0x85, written as the
        // hexadecimal text 85 (in decimal it would be 133). away_linkage is written back unchanged
        // as 3.
        pages.waitFor(50, () -> "85".equals(pages.panel.get("zone_linkage_0")));
        assertEquals("3", pages.panel.get("away_linkage"));
        assertEquals("85", pages.panel.get("zone_linkage_0"));

        pages.close();
    }

    // Returns each box's checked state in box order, so a whole row can be compared with
    // assertArrayEquals.
    private static boolean[] ticks(VideoLinkageFragment page, int row) {
        CheckBox[] boxes = (CheckBox[]) page.boxRows.get(row);
        boolean[] ticked = new boolean[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            ticked[i] = boxes[i].isChecked();
        }
        return ticked;
    }
}
