/*
 * Writes a template file into the app's template folder before connecting, so it already exists
 * when the template page first lists templates. The page is used only once readConfig is set and
 * exactly one template is listed. Clicking item 0 asks for confirmation. After OK, the top dialog
 * is the wait dialog, which the test keeps a reference to and waits to close before checking the
 * panel key by key.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

import app.ui.TemplateFragment;
import app.util.StorageUtils;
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
        // Shared storage is marked mounted before getExternalDir is asked for the template folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PanelPages pages = PanelPages.start("CN4264");
        ActivityMain activity = pages.activity;
        StandInPanel panel = pages.panel;
        File dir = StorageUtils.getExternalDir(activity, activity.getStorageDirName() + "/template");
        try (FileWriter out = new FileWriter(new File(dir, "shop.cwt"))) {
            out.write("model:CN4264\ntemplate_create_time:2024-05-01 10:00:00\nver:9.9\n"
                    + "apn:shop apn\nheart_beat:30\n");
        }
        pages.connect().login();
        pages.open(R.string.config_template);
        pages.waitFor(50, () -> activity.configFragment instanceof TemplateFragment
                && activity.configFragment.readConfig != null
                && ((TemplateFragment) activity.configFragment).templates.size() == 1);
        TemplateFragment page = (TemplateFragment) activity.configFragment;

        page.listTemplate.performItemClick(page.adapter.getView(0, null, page.listTemplate), 0, 0);
        pages.ok(pages.topDialog());
        pages.pump(100);
        // Taken after the pump, by which point the wait dialog is the top dialog rather than the
        // confirmation.
        AlertDialog wait = pages.topDialog();
        assertEquals(activity.getString(R.string.please_wait_write_template),
                ((TextView) wait.findViewById(android.R.id.message)).getText().toString());
        pages.waitFor(50, () -> !wait.isShowing());

        assertEquals("shop apn", panel.get("apn"));
        assertEquals("30", panel.get("heart_beat"));
        // ver is not written: the panel keeps its own value even though the template holds 9.9,
        // while apn and heart_beat take the template's values.
        assertEquals("16.200.0.0", panel.get("ver"));
        assertFalse(wait.isShowing());

        pages.close();
    }
}
