/*
 * Handles a dialog button for one video channel, choosing its action by mode. Mode 0 blanks the
 * channel's four fields through VideoChannelFragment.fillChannel. Any other mode opens a user-name
 * and password prompt for the probed device at the fragment's pendingIndex, and that prompt's OK
 * button passes the entered values, the channel index and the device to SaveClickListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.conwin.songjian.otgserialconfig.R;

public final class ChannelDialogListener implements DialogInterface.OnClickListener {

    public final VideoChannelFragment owner;

    public final int index;

    public final int mode;


    public ChannelDialogListener(VideoChannelFragment owner, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {

            case 0:
                VideoChannelFragment.fillChannel(owner, this.index, "", "", "", "");
                return;
            default:
                VideoChannelFragment fragment = owner;
                // When pendingIndex is below zero, no probe result is selected and the click does
                // nothing.
                if (fragment.pendingIndex >= 0) {
                    DeviceInfo deviceInf = fragment.probeResults.get(fragment.pendingIndex);
                    View contentView = fragment.host.getLayoutInflater().inflate(R.layout.dialog_user_password, null);

                    EditText userName = contentView.findViewById(R.id.editUserName);
                    // Both fields start out filled with admin and can be edited before OK is
                    // pressed.
                    userName.setText("admin");
                    EditText password = contentView.findViewById(R.id.editPassword);
                    password.setText("admin");
                    // The title shows the channel number counted from 1.
                    String title = String.format(fragment.getString(R.string.channel_user_password), index + 1);
                    (new AlertDialog.Builder(fragment.host))
                            .setTitle(title)
                            .setView(contentView)
                            .setPositiveButton(R.string.ok, new SaveClickListener(fragment, index, deviceInf, userName, password))
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                }

        }
    }
}
