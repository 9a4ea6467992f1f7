/*
 * Runs the confirmed action of three dialogs, chosen by kind at construction: sending a command
 * and then reading, copying a typed id into another page's field, or asking the device to clear
 * events. The dialog's which argument is ignored, so the listener acts on whichever button it is
 * set on.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

/**
 * One listener for three dialogs, chosen by kind. The types of target and payload depend on kind
 * and are cast without checks.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ConfirmClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.kind) {
        // Kind 0: target is ActivityMain and payload is the command string. The busy state is
        // cleared after sending.
        case 0:
            ActivityMain main = (ActivityMain)this.target;
            main.sendIfConnected((String)this.payload, true);
            // readParams runs only after sendIfConnected returns, so the read follows the command.
            main.readParams(false);
            break;
        // Kind 1: target is a fragment with tidEdit and payload a ConfigCallback. Callback kind 2
        // fills a LoRa RF id field, any other fills a relay tid field.
        case 1:
            ConfigCallback callback = (ConfigCallback)this.payload;
            // The text is read when the button is clicked, not when the dialog was built, so the
            // latest edit is used.
            String content = ((BaseConfigFragment)this.target).tidEdit.getText().toString();
            switch(callback.kind) {
                case 2: {
                    ItemClickListener listener = (ItemClickListener)callback.target;
                    ((FragmentLoraAction)listener.fragment).rfIdViews[listener.index].setText(content);
                    break;
                }
                default: {
                    ItemClickListener listener = (ItemClickListener)callback.target;
                    String t = content;
                    // Text without the prefix is copied unchanged.
                    if (content.startsWith(((RelayTidFragment)listener.fragment).getBrandPrefix())) {
                        // Drops the first five characters when the text starts with the tid
                        // prefix, e.g. prefix "ABCDE" and "ABCDE123" leave "123".
                        t = content.substring(5);
                    }
                    ((RelayTidFragment)listener.fragment).tidViews[listener.index].setText(t);
                }
            }

            break;
        // Other kinds: target is EventRecordFragment and payload the EditText whose text follows
        // "clear_event ". The wait dialog ignores outside touches and is kept in host.clearDialog.
        default:
            EventRecordFragment host = (EventRecordFragment)this.target;
            // The field text is appended as typed, so empty text sends "clear_event " with a
            // trailing space.
            host.activity.sendIfConnected("clear_event " + ((EditText)this.payload).getText(), true);
            host.clearDialog = (new AlertDialog.Builder(host.activity)).setTitle(R.string.tips).setMessage(R.string.wait_clear_event).create();
            // The dialog has no buttons, so with outside touches off it stays until code dismisses
            // it or the back key cancels it.
            host.clearDialog.setCanceledOnTouchOutside(false);
            host.clearDialog.show();
        }

    }
}
