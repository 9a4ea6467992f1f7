/*
 * Builds an old template folder under Robolectric's external storage directory before any activity
 * exists, so the first start finds it. The first session logs in and reads the template through
 * the template page. The second session only connects, which is enough to see whether another copy
 * ran. All checks look in the folder that StorageUtils.getExternalDir returns, never in the old
 * folder.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.ui.TemplateFragment;
import app.util.StorageUtils;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * The first start copies the old OtgConfig folder on shared storage into the app's own folder, so
 * the template page lists a template saved there; a later start copies nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class StorageMigrationTest {

    @Test
    public void theOldFolderIsCopiedOnceAndItsTemplateListed() throws Exception {
        // Set before the first PanelPages.start, because the copy happens during that start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File old = new File(Environment.getExternalStorageDirectory(), "OtgConfig/template");
        old.mkdirs();
        String template = "model:CN4264\ntemplate_create_time:2024-05-01 10:00:00\napn:old apn\n";
        Files.writeString(new File(old, "old.cwt").toPath(), template);
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        pages.open(R.string.config_template);
        pages.waitFor(50, () -> activity.configFragment instanceof TemplateFragment
                && ((TemplateFragment) activity.configFragment).templates.size() == 1);
        TemplateFragment page = (TemplateFragment) activity.configFragment;
        File dir = StorageUtils.getExternalDir(activity, "OtgConfig/template");
        // The listed file is the copy in the app's folder, not the file under the old folder, and
        // its apn value was read from the copied text.
        assertEquals(new File(dir, "old.cwt"), page.templates.get(0).file);
        assertEquals("old apn", page.templates.get(0).values.get("apn"));
        pages.close();

        Files.writeString(new File(old, "later.cwt").toPath(), template);
        // Writes queue behind the copy, so once the panel is read the copy is done.
        PanelPages again = PanelPages.start("CN4264").connect();
        // later.cwt exists only in the old folder; a second copy would have put it in dir beside
        // old.cwt.
        assertFalse(new File(dir, "later.cwt").exists());
        again.close();
    }
}
