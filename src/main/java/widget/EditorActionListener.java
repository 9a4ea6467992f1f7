/*
 * Keyboard action handler for two dialogs that reaches the dialog's parts through the PostedTask
 * that installed it. For the Go action it repeats the positive-button work and then dismisses the
 * dialog itself; the kind field selects which dialog's fields are cast.
 */
package widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.PostedTask;

import app.ui.DelayedFocusOnShow;
import app.ui.DialogShowListener;
import app.ui.RenameClickListener;

/**
 * The keyboard's Go key in two dialogs does what their OK button does, then closes the dialog.
 * target is the PostedTask runnable that set the listener: kind 1 holds a DialogShowListener (the
 * file-name dialog), any other kind a DelayedFocusOnShow (the program password dialog).
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other actions return false, so Done, Next and the like keep their default behaviour.
        if (actionId != EditorInfo.IME_ACTION_GO) {
            return false;
        }
        switch (kind) {
            case 1: {
                // The casts rely on kind matching the runnable's target; a mismatch throws
                // ClassCastException.
                DialogShowListener show = (DialogShowListener) ((PostedTask) target).target;
                // Calling onClick directly with BUTTON_POSITIVE runs the OK handler without a real
                // button press.
                new RenameClickListener(show.holder, show.key, show.input).onClick(show.dialog, android.content.DialogInterface.BUTTON_POSITIVE);
                // A direct onClick call does not close the dialog, so it is dismissed here.
                show.dialog.dismiss();
                return true;
            }
            default: {
                DelayedFocusOnShow show = (DelayedFocusOnShow) ((PostedTask) target).target;
                // The shown flag is set before the check, as the OK button does.
                show.activity.passwordPromptShown = true;
                // The checker receives itself as its third argument.
                show.checker.checkAndSave(show.text.getText().toString(), show.box.isChecked(), show.checker);
                show.activity.passwordDialog.dismiss();
                return true;
            }
        }
    }
}
