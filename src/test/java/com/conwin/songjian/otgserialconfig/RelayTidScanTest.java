package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.ConfigHomeListFragment;
import app.ui.RelayTidFragment;
import panel.LauncherSession;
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
        StandInPanel panel = new StandInPanel("CN0542");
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
        int position = indexOf(ConfigHomeListFragment.MODEL_ITEM_IDS[activity.homeList.currentGroup], R.string.relay_white_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        for (int i = 0; i < 50 && !(activity.configFragment instanceof RelayTidFragment
                && activity.configFragment.readConfig != null); i++) {
            LauncherSession.pump(100);
        }
        RelayTidFragment page = (RelayTidFragment) activity.configFragment;

        page.tidViews[0].performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        edit.findViewById(R.id.buttonScanQR).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(49374, scan.requestCode & 0xffff);
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://x/?TID=EXCO-XYZ-98-765&v=1"));
        assertEquals("EXCO-XYZ-98-765", ((EditText) edit.findViewById(R.id.editTid)).getText().toString());
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherSession.pump(100);
        assertEquals("XYZ-98-765", page.tidViews[0].getText().toString());

        activity.findViewById(R.id.buttonWrite).performClick();
        for (int i = 0; i < 50 && !"XYZ98765".equals(panel.get("rl0")); i++) {
            LauncherSession.pump(100);
        }
        assertEquals("XYZ98765", panel.get("rl0"));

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
