package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.ui.ConfigHomeListFragment;
import app.ui.FragmentSystem;
import app.util.AppUtils;
import panel.LauncherSession;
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
        StandInPanel panel = new StandInPanel("CN4264");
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
        int position = indexOf(ConfigHomeListFragment.MODEL_ITEM_IDS[activity.homeList.currentGroup], R.string.device_resource);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        for (int i = 0; i < 50 && !(activity.configFragment instanceof FragmentSystem
                && ((FragmentSystem) activity.configFragment).pendingList.size() == FragmentSystem.voiceFileNames.length); i++) {
            LauncherSession.pump(100);
        }
        FragmentSystem page = (FragmentSystem) activity.configFragment;

        // The CN4264 group's file: female_16K.cwv.
        page.getView().findViewById(R.id.buttonWriteVoice16kFile).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == confirm; i++) {
            LauncherSession.pump(100);
        }

        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(activity.getAssets().open("female_16K.cwv")))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                lines.add(line);
            }
        }
        assertEquals(lines, panel.packs());
        String last = lines.get(lines.size() - 1);
        int sent = AppUtils.parseRadix(16, last.substring(last.indexOf("offset:") + 7))
                + AppUtils.parseRadix(16, last.substring(last.indexOf("len:") + 4));
        assertEquals(page.progressBar.getMax(), sent);
        assertTrue(sent > 0);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(done.isShowing());
        assertEquals(activity.getString(R.string.send_success),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, page.progressBar.getProgress());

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
