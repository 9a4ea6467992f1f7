/*
 * Starts an UpdateServer before the activity, so the start-up update check can reach it.
 * ActivityMain is started with no panel, since the update check does not need one. pages.await
 * scans the shown dialogs until one is the new-version alert, and its message is checked for both
 * versions. OK on that alert downloads the apk, and the install intent is then taken from the
 * application's shadow. The @After method stops the server even when an assertion fails.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.util.StorageUtils;
import panel.UpdateServer;

/**
 * ActivityMain's update check at start reaches the stand-in update server (the code's host names
 * point at this machine), offers the server's version, and Update now downloads the apk into the
 * update folder and starts its install.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainUpdateTest {

    private UpdateServer server;

    @After
    public void stopServer() {
        // server stays null if UpdateServer.start threw, and then there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void offersTheServersVersionAndInstallsTheDownloadedApk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = UpdateServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PanelPages pages = PanelPages.start(null);
        ActivityMain activity = pages.activity;
        AlertDialog dialog = pages.await(100, () -> {
            AlertDialog found = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // The alert is picked out by its title, new_version_found, among every dialog
                // shown so far, and only while it is showing.
                if (shown.isShowing() && shown instanceof AlertDialog && activity.getString(R.string.new_version_found)
                        .equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
                    found = (AlertDialog) shown;
                }
            }
            return found;
        });

        assertNotNull(dialog);
        String message = shadowOf(dialog).getMessage().toString();
        // "1.0" is the app's own version, which matches the V1.0 that the About page shows.
        assertTrue(message, message.contains(activity.getString(R.string.cur_version) + "1.0\n"));
        assertTrue(message, message.contains(activity.getString(R.string.new_version) + UpdateServer.VERSION + "\n"));

        pages.ok(dialog);
        // The install intent is started through the application, so the application's shadow holds
        // it, not the activity's.
        Intent install = pages.await(100, () -> shadowOf(app).getNextStartedActivity());

        File apk = new File(StorageUtils.getExternalDir(activity, activity.getStorageDirName() + "/update"), "otgserialconfig.apk");
        // The downloaded file must match UpdateServer.APK byte for byte.
        assertArrayEquals(UpdateServer.APK, Files.readAllBytes(apk.toPath()));
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // This is the MIME type Android uses for apk files.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("/otgserialconfig.apk"));

        pages.close();
    }
}
