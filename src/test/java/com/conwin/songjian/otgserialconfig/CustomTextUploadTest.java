package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import app.ui.ConfigHomeListFragment;
import app.ui.CustomTextFragment;
import app.util.AppUtils;
import panel.LauncherSession;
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
        StandInPanel panel = new StandInPanel("CN0060");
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
        int position = indexOf(ConfigHomeListFragment.MODEL_ITEM_IDS[activity.homeList.currentGroup], R.string.custom_text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        LauncherSession.pump(500);
        CustomTextFragment page = (CustomTextFragment) activity.configFragment;

        page.customTextInput.setText("AB");
        page.getView().findViewById(R.id.buttonWriteCustomText).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == confirm; i++) {
            LauncherSession.pump(100);
        }

        // 'A' and 'B' are glyphs 0x41 and 0x42 of the English font, 96 bytes each.
        byte[] font = AppUtils.readAllBytes(activity.getAssets().open("En22_24_32_24.FON"));
        byte[] dots = Arrays.copyOfRange(font, 0x41 * 96, 0x43 * 96);
        int sum = dots.length;
        for (byte b : dots) {
            sum += b & 0xFF;
        }
        assertEquals(Arrays.asList(
                "cust_font_code chksum:" + Integer.toHexString(1 + 0x41 + 0x42).toUpperCase() + ",lines:1,list1:41_42_,",
                "cust_font_dot chksum:" + Integer.toHexString(sum).toUpperCase() + ",offset:0,len:C0,data:"
                        + Base64.encodeToString(dots, Base64.NO_WRAP)), panel.packs());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.custom_text_send_success),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());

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
