/*
 * On click, calls fillChannel with the ip and port from the DeviceInfo entry, the user and
 * password typed into the two fields, and the owner fragment and index fixed at construction.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog button listener that passes the entered values to VideoChannelFragment.fillChannel.
 */
public final class SaveClickListener implements DialogInterface.OnClickListener {
    public final VideoChannelFragment owner;
    public final int index;
    public final DeviceInfo entry;
    public final EditText userInput;
    public final EditText passwordInput;

    public SaveClickListener(VideoChannelFragment owner, int index, DeviceInfo entry,
                             EditText userInput, EditText passwordInput) {
        this.owner = owner;
        this.index = index;
        this.entry = entry;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, and both fields are read when the click happens, so any
        // edits made after construction are used.
        String ip = entry.ip;
        String port = entry.port;
        String user = userInput.getText().toString();
        String password = passwordInput.getText().toString();
        VideoChannelFragment.fillChannel(owner, index, ip, port, user, password);
    }
}
