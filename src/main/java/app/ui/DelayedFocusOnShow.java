/*
 * When the dialog is shown, posts a task built from this listener onto the activity's handler to
 * run after 200 ms, so the task can reach the text field, checkbox and password checker stored
 * here.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.conwin.songjian.otgserialconfig.ActivityMain;

import app.util.PostedTask;

public final class DelayedFocusOnShow implements DialogInterface.OnShowListener {
    public final ActivityMain activity;

    public final EditText text;
    public final PasswordChecker checker;
    public final CheckBox box;

    public DelayedFocusOnShow(CheckBox box, EditText editText, ActivityMain activityMain, PasswordChecker checker) {
        activity = activityMain;
        text = editText;
        this.checker = checker;
        this.box = box;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // The delay runs the task after the dialog is on screen, not during onShow itself.
        activity.handler.postDelayed(new PostedTask(21, this), 200);
    }
}
