package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

import app.ui.TemplateFragment;
import app.util.StorageUtils;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * A template file opened with the app (VIEW) opens the template page once the panel's model is
 * known, which saves it into the template folder under its own name and lists it; the handed-in
 * copy is deleted. A template handed in (as a content:// URI) while the template page is open is
 * listed there at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class ActivityMainImportTest {

    @Test
    public void viewedTemplateFileIsImportedIntoTheTemplateList() throws Exception {
        // Storage is marked mounted because the checks read the import and template folders that
        // StorageUtils.getExternalDir gives.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        File handed = new File(app.getCacheDir(), "shop.cwt");
        try (FileWriter out = new FileWriter(handed)) {
            out.write("model:CN4264\ntemplate_create_time:2024-05-01 10:00:00\napn:shop apn\n");
        }
        // The file is given as the launch intent, so the activity holds it before connect() makes
        // the panel's model known.
        PanelPages pages = PanelPages.start("CN4264", new Intent(Intent.ACTION_VIEW, Uri.fromFile(handed)));
        ActivityMain activity = pages.activity;
        pages.connect();
        pages.waitFor(50, () -> activity.configFragment instanceof TemplateFragment
                && !((TemplateFragment) activity.configFragment).templates.isEmpty());
        // Extra time after the list fills lets the rest of the import settle before the file
        // checks run.
        pages.pump(1000);

        TemplateFragment page = (TemplateFragment) activity.configFragment;
        assertEquals(1, page.templates.size());
        assertEquals("shop apn", page.templates.get(0).values.get("apn"));
        // The saved file keeps the handed-in name, shop.cwt, under the template folder of
        // getStorageDirName().
        File saved = new File(StorageUtils.getExternalDir(activity, activity.getStorageDirName() + "/template"), "shop.cwt");
        assertEquals(saved, page.templates.get(0).file);
        assertTrue(saved.isFile());
        assertNull(activity.importFile);
        assertFalse(new File(StorageUtils.getExternalDir(activity, activity.getStorageDirName() + "/import"), "shop.cwt").exists());

        pages.close();
    }

    @Test
    public void templateHandedInWhileTheTemplatePageIsOpenIsListed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        pages.open(R.string.config_template);
        pages.waitFor(50, () -> activity.configFragment instanceof TemplateFragment);
        pages.pump(500);
        File handed = new File(activity.getExternalFilesDir(null), "home.cwt");
        try (FileWriter out = new FileWriter(handed)) {
            out.write("model:CN4264\ntemplate_create_time:2024-05-01 10:00:00\napn:home apn\n");
        }
        // Handed in as another app hands a file: a content:// URI of a FileProvider.
        Uri uri = FileProvider.getUriForFile(activity, "com.conwin.songjian.otgserialconfig.fileprovider", handed);
        // newIntent delivers the URI to the running activity instead of starting a new one, so the
        // page that is already open must take it up.
        pages.controller.newIntent(new Intent(Intent.ACTION_VIEW, uri));
        TemplateFragment page = (TemplateFragment) activity.configFragment;
        // The page reference is taken once, so the same TemplateFragment instance must list the
        // template, not a page that replaced it.
        pages.waitFor(50, () -> page.templates.size() == 1);

        assertEquals("home apn", page.templates.get(0).values.get("apn"));
        assertNull(activity.importFile);

        pages.close();
    }
}
