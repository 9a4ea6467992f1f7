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
    public final EditText hostInput;
    public final EditText portInput;

    /**
     * The entry and both inputs are captured when the dialog is built; the inputs' text is read
     * only when the button is clicked.
     */
    public SaveClickListener(VideoChannelFragment owner, int index, DeviceInfo entry,
                             EditText hostInput, EditText portInput) {
        this.owner = owner;
        this.index = index;
        this.entry = entry;
        this.hostInput = hostInput;
        this.portInput = portInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String code = entry.ip;
        String name = entry.port;
        // hostInput's text is passed as the url argument and portInput's as the user argument, in
        // that order.
        String url = hostInput.getText().toString();
        String user = portInput.getText().toString();
        VideoChannelFragment.fillChannel(owner, index, code, name, url, user);
    }
}
