/*
 * Each test starts ActivityMain through PanelPages, with or without a panel, and advances virtual
 * time with pump in set spans. It then inspects the activity's own fields: notConnectedDialog,
 * passwordDialog, programPassword, configFragment, and the toasts PanelPages collects. A
 * remembered password is the progPasswd entry in the ConfigAppData preferences, which a second
 * start in the same test sees. Dialogs are answered through pages.ok or their own buttons, so the
 * activity's click handlers run as they would for a user.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.ui.EthernetFragment;
import app.ui.OtherConfigFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;
import panel.StandInPanel;

/**
 * The session rules of ActivityMain: without a panel the not-connected dialog shows once and a
 * console command goes nowhere; the program password prompt asks again on a wrong entry, closes
 * the app when cancelled, and is skipped on a later start once the password was remembered; a page
 * opened from the list over another takes its place, so back returns to the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class ActivityMainSessionTest {

    // The application context, used to reach the accessibility service and to plug the panel in.
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void announceToasts() {
        // BaseActivity.showToast announces each toast to accessibility services when they are on.
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
    }

    @Test
    public void withoutAPanelTheDialogShowsOnceAndAConsoleCommandIsNotSent() throws Exception {
        PanelPages pages = PanelPages.start(null);
        ActivityMain activity = pages.activity;
        pages.waitFor(10, () -> activity.notConnectedDialog.isShowing());
        assertTrue(activity.notConnectedDialog.isShowing());
        assertEquals(activity.getString(R.string.device_not_connected), activity.infoText.getText().toString());

        // Failed attempts come every 500 ms; neither while it shows nor after it is closed does
        // the dialog come again.
        pages.pump(1200);
        pages.ok(activity.notConnectedDialog);
        pages.pump(1200);
        assertFalse(activity.notConnectedDialog.isShowing());
        // This dialog must appear exactly once among the dialogs Robolectric recorded as shown,
        // across both 1200 ms spans, which at 500 ms per attempt cover several failed attempts.
        int shown = 0;
        for (Object dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog == activity.notConnectedDialog ? 1 : 0;
        }
        assertEquals(1, shown);

        activity.commandInput.setText("set apn early");
        activity.findViewById(R.id.buttonSend).performClick();
        pages.pump(100);
        // List.of compares the whole toast list, so the not-connected toast is the only toast
        // raised.
        assertEquals(List.of(activity.getString(R.string.device_not_connected)), pages.toasts());

        // A panel plugged in later is found and opened, and the command typed before never
        // reaches it.
        StandInPanel panel = new StandInPanel("CN4264");
        // The panel is plugged in only after the early command, so nothing could have received
        // that command when it was sent.
        panel.plugIn(app);
        pages.connect();
        assertEquals(activity.getString(R.string.device_opened), activity.infoText.getText().toString());
        pages.pump(500);
        // An apn that is still empty half a second after opening shows the early command was
        // dropped, not held and sent once the port opened.
        assertEquals("", panel.get("apn"));

        panel.unplug();
        pages.close();
    }

    @Test
    public void aWrongPasswordAsksAgainAndARememberedOneSkipsThePromptNextStart() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect();
        ActivityMain activity = pages.activity;
        AlertDialog first = activity.passwordDialog;
        assertTrue(first.isShowing());

        // A wrong entry with remember ticked.
        ((CheckBox) first.findViewById(R.id.checkSavePassword)).setChecked(true);
        ((EditText) first.findViewById(R.id.editPassword)).setText("9999");
        pages.ok(first);
        pages.pump(500);
        assertFalse(first.isShowing());
        assertFalse(activity.isFinishing());
        AlertDialog second = activity.passwordDialog;
        // The retry builds a new dialog, so a reference to the first one sees a closed dialog
        // rather than the retry.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // The wrong entry is not saved even though remember was ticked.
        assertFalse(activity.getSharedPreferences("ConfigAppData", 0).contains("progPasswd"));

        // The panel's password with remember ticked.
        ((CheckBox) second.findViewById(R.id.checkSavePassword)).setChecked(true);
        pages.login();
        assertFalse(second.isShowing());
        // A correct entry closes the current prompt without building another, so passwordDialog
        // keeps pointing at it.
        assertSame(second, activity.passwordDialog);
        assertFalse(activity.isFinishing());
        pages.close();

        PanelPages again = PanelPages.start("CN4264").connect();
        again.pump(500);
        assertEquals(again.panel.get("program_pass"), again.activity.programPassword);
        // Null means no prompt was built on this start; the saved password was used in its place.
        assertNull(again.activity.passwordDialog);
        assertFalse(again.activity.isFinishing());
        again.close();
    }

    @Test
    public void aPasswordNotRememberedIsAskedNextStartAndCancellingClosesTheApp() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect();
        AlertDialog prompt = pages.activity.passwordDialog;
        // The panel's password with remember not ticked, confirmed with the keyboard's Go key
        // (which the prompt sets up 200 ms after it shows).
        pages.pump(300);
        EditText input = prompt.findViewById(R.id.editPassword);
        input.setText(pages.panel.get("program_pass"));
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        pages.pump(500);
        assertFalse(prompt.isShowing());
        // As with OK, a correct password closes this prompt and no new one is made.
        assertSame(prompt, pages.activity.passwordDialog);
        assertFalse(pages.activity.isFinishing());
        pages.close();

        PanelPages again = PanelPages.start("CN4264").connect();
        ActivityMain activity = again.activity;
        assertTrue(activity.passwordDialog != null && activity.passwordDialog.isShowing());
        // The negative button cancels; cancelling finishes the activity instead of leaving it
        // without a password.
        activity.passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        again.pump(300);
        assertFalse(activity.passwordDialog.isShowing());
        assertTrue(activity.isFinishing());
        again.close();
    }

    @Test
    public void aPageOpenedOverAnotherTakesItsPlaceSoBackReturnsHome() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        pages.open(R.string.ethernet);
        pages.waitFor(50, () -> activity.configFragment instanceof EthernetFragment && activity.configFragment.isResumed());
        pages.open(R.string.other_config);
        pages.waitFor(50, () -> activity.configFragment instanceof OtherConfigFragment && activity.configFragment.isResumed());
        // Two pages were opened but there is one back stack entry: the second page replaced the
        // first instead of being pushed on top of it.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        pages.pump(300);
        // A null configFragment and a title back at getFullAppName show that the list is showing
        // again.
        assertNull(activity.configFragment);
        assertEquals(activity.getFullAppName(), activity.titleText.getText().toString());
        pages.close();
    }
}
