/*
 * Opens the video channel page and waits until channel 0's column 4 text has content, which must
 * equal the panel's main_stream_0. Clicking that channel's preview button attaches a
 * VideoPreviewFragment, reached as page.previewDecoder. The test waits until its image holds a
 * drawable, then checks the decoded bitmap. After Exit it checks from several sides that the
 * preview has ended: the fragment is detached, the channel page is back and visible, refreshTask
 * is no longer queued on the activity's handler, and panel.frames() stops rising.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.VideoChannelFragment;
import app.ui.VideoPreviewFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * The video channel page of a CN6808 previews channel 1, whose camera has a main stream: the
 * preview asks the panel for a frame (the stat tool's `jpg_stream 0`), shows the JPEG that follows the
 * echoed command and its jpg_len header, and asks again. Closing it returns to the page, and no
 * more frames are asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPreviewPageTest {

    @Test
    public void showsTheCameraFrameAndStopsOnExit() throws Exception {
        PanelPages pages = PanelPages.start("CN6808").connect().login();
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;
        pages.open(R.string.video_channel);
        pages.waitFor(50, () -> activity.configFragment instanceof VideoChannelFragment
                && ((VideoChannelFragment) activity.configFragment).channelTexts[0][4] != null
                && ((VideoChannelFragment) activity.configFragment).channelTexts[0][4].length() > 0);
        VideoChannelFragment page = (VideoChannelFragment) activity.configFragment;
        assertEquals(panel.get("main_stream_0"), page.channelTexts[0][4].getText().toString());

        page.previewButtons[0].performClick();
        pages.waitFor(50, () -> page.previewDecoder != null && page.previewDecoder.previewImage != null
                && page.previewDecoder.previewImage.getDrawable() != null);
        VideoPreviewFragment preview = page.previewDecoder;
        // Robolectric's native graphics mode, set on the class, really decodes the JPEG, so the
        // bitmap's size and pixels can be checked.
        Bitmap shown = ((BitmapDrawable) preview.previewImage.getDrawable()).getBitmap();
        assertEquals(StandInPanel.FRAME_WIDTH, shown.getWidth());
        assertEquals(StandInPanel.FRAME_HEIGHT, shown.getHeight());
        int pixel = shown.getPixel(StandInPanel.FRAME_WIDTH / 2, StandInPanel.FRAME_HEIGHT / 2);
        // Thresholds are used instead of an exact colour because JPEG encoding shifts pixel values
        // slightly; the centre must still be clearly red.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        pages.pump(300);
        // More than one frame after the pump shows the preview asked for another frame after the
        // first.
        assertTrue(panel.frames() > 1);

        preview.getView().findViewById(R.id.buttonExit).performClick();
        pages.pump(300);
        assertFalse(preview.isAdded());
        assertSame(page, activity.configFragment);
        assertTrue(page.isVisible());
        assertFalse(activity.handler.hasCallbacks(preview.refreshTask));
        // Counted only after the exit checks, so the following pump measures only requests made
        // after the preview closed.
        int frames = panel.frames();
        pages.pump(1500);
        assertEquals(frames, panel.frames());

        pages.close();
    }
}
