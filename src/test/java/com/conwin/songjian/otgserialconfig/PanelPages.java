/*
 * Wraps one ActivityMain session for the tests: the constructor plugs in a StandInPanel and sets
 * up the activity, connect and login bring it to the home list, open taps a page's row, and close
 * tears it all down. Waiting is done by pumping LauncherSession in 100 ms steps and checking a
 * condition between steps. Calls go in the order start, connect, login, then open and the dialog
 * helpers, then close; with a null model there is no panel, so login cannot be used.
 */
package com.conwin.songjian.otgserialconfig;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.ui.ConfigHomeListFragment;
import panel.LauncherSession;
import panel.StandInPanel;

/**
 * ActivityMain as the tests drive it: the stand-in panel plugged in, the app started and connected,
 * the panel's password typed into the prompt, a page opened from the home list, and the waits and
 * dialog clicks in between.
 */
final class PanelPages {

    final StandInPanel panel;
    final ActivityController<ActivityMain> controller;
    final ActivityMain activity;

    private PanelPages(String model, Intent intent) {
        // FileProvider keeps the roots it resolved in a static cache, and each test has its own
        // files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        panel = model == null ? null : new StandInPanel(model);
        if (panel != null) {
            // The panel is plugged in before the activity is built and set up, so it is already
            // present when the activity is created, started and resumed.
            panel.plugIn(RuntimeEnvironment.getApplication());
        }
        controller = Robolectric.buildActivity(ActivityMain.class, intent).setup();
        activity = controller.get();
    }

    /** Plugs in a stand-in panel of model (none for null) and starts ActivityMain with intent (or none). */
    static PanelPages start(String model, Intent intent) {
        return new PanelPages(model, intent);
    }

    static PanelPages start(String model) {
        return new PanelPages(model, null);
    }

    /** Waits until ActivityMain has read the panel's model. */
    PanelPages connect() throws InterruptedException {
        // An empty model means the panel has not answered yet; 50 tries allow up to 5 s of
        // pumping.
        waitFor(50, () -> !activity.getModel().isEmpty());
        return this;
    }

    /** Types the panel's password into the prompt and confirms it. */
    PanelPages login() throws InterruptedException {
        ((EditText) activity.passwordDialog.findViewById(R.id.editPassword)).setText(panel.get("program_pass"));
        // passwordDialog must be showing by now; the 500 ms pump gives the login exchange time
        // before a page is opened.
        ok(activity.passwordDialog);
        pump(500);
        return this;
    }

    /** Clicks the home list's row titled title. */
    void open(int title) {
        ListView list = activity.homeList.getView().findViewById(R.id.configHomeList);
        // Rows follow MODEL_ITEM_IDS for the home list's current group, so the title's index there
        // is its row position; a title absent from the group runs past the array and throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = ConfigHomeListFragment.MODEL_ITEM_IDS[activity.homeList.currentGroup];
        int position = 0;
        while (ids[position] != title) {
            position++;
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    void pump(long ms) throws InterruptedException {
        LauncherSession.pump(ms);
    }

    /** Pumps 100 ms at a time, at most tries times, until done. */
    void waitFor(int tries, BooleanSupplier done) throws InterruptedException {
        // waitFor does not fail on timeout; the caller's next assertions do.
        await(tries, () -> done.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** Pumps 100 ms at a time, at most tries times, until found gives a value, and returns it (or null). */
    <T> T await(int tries, Supplier<T> found) throws InterruptedException {
        // found is checked before each pump and once after the last, so tries = 50 means 51 checks
        // and 5000 ms pumped; the last value, null on timeout, is returned.
        for (int i = 0; ; i++) {
            T value = found.get();
            if (value != null || i == tries) {
                return value;
            }
            pump(100);
        }
    }

    AlertDialog topDialog() {
        // The latest dialog created, whether or not it is still showing; tests compare it with an
        // earlier one to see a new dialog appear.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The texts of the toasts shown so far, oldest first (BaseActivity.showToast announces each
     * toast to accessibility services when they are on).
     */
    List<String> toasts() {
        List<String> texts = new ArrayList<>();
        AccessibilityManager manager = (AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        for (AccessibilityEvent event : shadowOf(manager).getSentAccessibilityEvents()) {
            // Only notification state events are taken as toasts; each one's text parts are joined
            // into one string.
            if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
                texts.add(String.join("", event.getText()));
            }
        }
        return texts;
    }

    void close() {
        // Pause, stop and destroy run in lifecycle order, then the panel is unplugged so the next
        // test starts without it.
        controller.pause().stop().destroy();
        if (panel != null) {
            panel.unplug();
        }
    }
}
