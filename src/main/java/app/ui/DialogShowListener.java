/*
 * Holds the host activity, input field, result listener, key and dialog given to the constructor.
 * When the dialog appears, it posts task 18 with a 200 ms delay to the host's handler; the task
 * carries this listener and so those fields.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final BaseActivity host;
    public final EditText input;
    public final ResultListener holder;
    public final String key;
    public final AlertDialog dialog;

    public DialogShowListener(BaseActivity host, EditText input, ResultListener listener, String key, AlertDialog dialog) {
        this.host = host;
        this.input = input;
        this.holder = listener;
        this.key = key;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        host.handler.postDelayed(new app.util.PostedTask(18, this), 200L);
    }
}
