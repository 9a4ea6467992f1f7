/*
 * When a dialog button is clicked, sends a sensor_addr command for one sensor. The cmd_sent
 * message is shown only if ActivityMain.sendIfConnected returns true.
 */
package app.ui;

import android.content.DialogInterface;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

public final class SensorAddrClickListener implements DialogInterface.OnClickListener {
    public final String typeCode;
    public final String serialNo;
    public final int channel;
    public final app.listener.ClickListener fragment;

    public SensorAddrClickListener(app.listener.ClickListener fragment, String typeCode, String serialNo, int channel) {
        this.fragment = fragment;
        this.typeCode = typeCode;
        this.serialNo = serialNo;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // For example, typeCode A1, serialNo 0042 and channel 3 give sensor_addr A1 0042 3.
        String command = String.format("sensor_addr %s %s %d", typeCode, serialNo, channel);
        // The casts require fragment.fragment to be a SensorFragment whose host is an
        // ActivityMain.
        if (((ActivityMain) ((SensorFragment) fragment.fragment).host).sendIfConnected(command, true)) {
            ((SensorFragment) fragment.fragment).host.showMessage(R.string.cmd_sent);
        }
    }
}
