/*
 * Reacts to a dialog closing according to mode. Mode 0 posts task 19, holding this listener, to
 * the activity's handler after 200 ms. Any other mode requires the activity to be ActivityMain: it
 * posts task 22 after 100 ms if passwordPromptShown is set, and otherwise finishes the activity.
 */
package app.ui;

import android.content.DialogInterface;

import com.conwin.songjian.otgserialconfig.ActivityMain;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final BaseActivity activity;

    public DialogDismissListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final int mode;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
        case 0:
            activity.handler.postDelayed(new app.util.PostedTask(19, this), 200L);
            break;
        default:
            ActivityMain activityMain = (ActivityMain) activity;

            if (activityMain.passwordPromptShown) {
                activityMain.handler.postDelayed(new app.util.PostedTask(22, this), 100L);
            } else {
                activityMain.finish();
            }
            break;
        }
    }
}
