/*
 * Both tests log in to a CN4264 session and use ActivityMain's command box and its Send, Clear and
 * log buttons as a user would. The first test sends three commands back to back and waits for the
 * last reply before reading the console. The second turns logging on, sends stat, and turns
 * logging off. It then reads the file the activity named in logFile and follows the share offer to
 * the chooser intent.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * The console sends a typed command to the panel and shows its reply, and Clear empties it; Start
 * log records the panel's output into a file under OtgConfig/log, and Stop closes it and offers to
 * share it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class ConsoleLogTest {

    @Test
    public void typedCommandsGoToThePanelAndTheirRepliesShowUntilCleared() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        // Commands are sent without waiting for replies between them: a set, a stat that shows the
        // value just set, and a command the panel does not know.
        for (String command : new String[] {"set apn x", "stat", "hello"}) {
            activity.commandInput.setText(command);
            activity.findViewById(R.id.buttonSend).performClick();
        }
        // Waiting for the reply to the last command gives the replies to the first two time to
        // arrive.
        pages.waitFor(30, () -> activity.consoleText.getText().toString().contains("Unknown command"));
        String console = activity.consoleText.getText().toString();
        // The stat reply shows apn:x, so the set sent just before it had reached the panel.
        assertTrue(console.contains("apn:x\r\n"));
        assertTrue(console.contains("Unknown command\r\n"));

        activity.findViewById(R.id.buttonClear).performClick();
        assertEquals("", activity.consoleText.getText().toString());
        pages.close();
    }

    @Test
    public void recordsThePanelOutputToAFileAndSharesIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        activity.logButton.performClick();
        assertEquals(activity.getString(R.string.stop_record_log), activity.logButton.getText().toString());
        File file = activity.logFile;
        // logFile is set as soon as logging starts, before any output arrives.
        assertTrue(file.getParent().endsWith("/OtgConfig/log"));
        // A reply that comes while the log is on goes into the file; Start log's print switches
        // (sp 1, dp 1) get none.
        activity.commandInput.setText("stat");
        activity.findViewById(R.id.buttonSend).performClick();
        pages.waitFor(30, () -> activity.consoleText.getText().toString().contains("apn:"));
        // Extra time lets the rest of the stat reply reach the file before logging stops.
        pages.pump(500);

        activity.logButton.performClick();
        pages.pump(300);
        assertEquals(activity.getString(R.string.start_record_log), activity.logButton.getText().toString());
        // logStream is cleared when logging stops.
        assertNull(activity.logStream);
        String output = Files.readString(file.toPath());
        assertTrue(output.contains("apn:\r\n"));
        assertFalse(output.contains("Unknown command"));
        // OK on the share offer opens the chooser.
        pages.ok(pages.topDialog());
        pages.pump(100);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file URI is the EXTRA_STREAM of the send intent nested inside the chooser.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(FileProvider.getUriForFile(activity, "com.conwin.songjian.otgserialconfig.fileprovider", file), uri);
        pages.close();
    }
}
