package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.ConfigHomeListFragment;
import app.ui.VideoChannelFragment;
import app.ui.VideoPreviewFragment;
import panel.LauncherSession;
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
        StandInPanel panel = new StandInPanel("CN6808");
        panel.plugIn(RuntimeEnvironment.getApplication());
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        for (int i = 0; i < 50 && activity.getModel().isEmpty(); i++) {
            LauncherSession.pump(100);
        }
        ((EditText) activity.passwordDialog.findViewById(R.id.editPassword)).setText(panel.get("program_pass"));
        activity.passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherSession.pump(500);

        ListView list = activity.homeList.getView().findViewById(R.id.configHomeList);
        int position = indexOf(ConfigHomeListFragment.MODEL_ITEM_IDS[activity.homeList.currentGroup], R.string.video_channel);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        for (int i = 0; i < 50 && !(activity.configFragment instanceof VideoChannelFragment
                && ((VideoChannelFragment) activity.configFragment).channelTexts[0][4] != null
                && ((VideoChannelFragment) activity.configFragment).channelTexts[0][4].length() > 0); i++) {
            LauncherSession.pump(100);
        }
        VideoChannelFragment page = (VideoChannelFragment) activity.configFragment;
        assertEquals(panel.get("main_stream_0"), page.channelTexts[0][4].getText().toString());

        page.previewButtons[0].performClick();
        for (int i = 0; i < 50 && !(page.previewDecoder != null && page.previewDecoder.previewImage != null
                && page.previewDecoder.previewImage.getDrawable() != null); i++) {
            LauncherSession.pump(100);
        }
        VideoPreviewFragment preview = page.previewDecoder;
        Bitmap shown = ((BitmapDrawable) preview.previewImage.getDrawable()).getBitmap();
        assertEquals(StandInPanel.FRAME_WIDTH, shown.getWidth());
        assertEquals(StandInPanel.FRAME_HEIGHT, shown.getHeight());
        int pixel = shown.getPixel(StandInPanel.FRAME_WIDTH / 2, StandInPanel.FRAME_HEIGHT / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        LauncherSession.pump(300);
        assertTrue(panel.frames() > 1);

        preview.getView().findViewById(R.id.buttonExit).performClick();
        LauncherSession.pump(300);
        assertFalse(preview.isAdded());
        assertSame(page, activity.configFragment);
        assertTrue(page.isVisible());
        assertFalse(activity.handler.hasCallbacks(preview.refreshTask));
        int frames = panel.frames();
        LauncherSession.pump(1500);
        assertEquals(frames, panel.frames());

        controller.pause().stop().destroy();
        panel.unplug();
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }
}
