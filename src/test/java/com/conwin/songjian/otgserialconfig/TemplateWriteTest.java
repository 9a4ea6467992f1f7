package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

import app.ui.ConfigHomeListFragment;
import app.ui.TemplateFragment;
import app.util.StorageUtils;
import panel.LauncherSession;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * A saved template, clicked in the template page and confirmed, is written to the panel key by key
 * (changed, non-reserved keys only); the wait dialog closes once the output has gone quiet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class TemplateWriteTest {

    @Test
    public void writesTheTemplateToThePanel() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandInPanel panel = new StandInPanel("CN4264");
        panel.plugIn(RuntimeEnvironment.getApplication());
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        File dir = StorageUtils.getExternalDir(activity, activity.getStorageDirName() + "/template");
        try (FileWriter out = new FileWriter(new File(dir, "shop.cwt"))) {
            out.write("model:CN4264\ntemplate_create_time:2024-05-01 10:00:00\nver:9.9\n"
                    + "apn:shop apn\nheart_beat:30\n");
        }
        for (int i = 0; i < 50 && activity.getModel().isEmpty(); i++) {
            LauncherSession.pump(100);
        }
        ((EditText) activity.passwordDialog.findViewById(R.id.editPassword)).setText(panel.get("program_pass"));
        activity.passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherSession.pump(500);

        ListView list = activity.homeList.getView().findViewById(R.id.configHomeList);
        int position = indexOf(ConfigHomeListFragment.MODEL_ITEM_IDS[activity.homeList.currentGroup], R.string.config_template);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        for (int i = 0; i < 50 && !(activity.configFragment instanceof TemplateFragment
                && activity.configFragment.readConfig != null
                && ((TemplateFragment) activity.configFragment).templates.size() == 1); i++) {
            LauncherSession.pump(100);
        }
        TemplateFragment page = (TemplateFragment) activity.configFragment;

        page.listTemplate.performItemClick(page.adapter.getView(0, null, page.listTemplate), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherSession.pump(100);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.please_wait_write_template),
                ((TextView) wait.findViewById(android.R.id.message)).getText().toString());
        for (int i = 0; i < 50 && wait.isShowing(); i++) {
            LauncherSession.pump(100);
        }

        assertEquals("shop apn", panel.get("apn"));
        assertEquals("30", panel.get("heart_beat"));
        assertEquals("16.200.0.0", panel.get("ver"));
        assertFalse(wait.isShowing());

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
