/*
 * Runs the button actions of the ping and telnet screen: mode 0 starts a ping, mode 1 a telnet
 * test, and any other mode clears the result text. Each test checks its inputs and reports
 * problems through showMessage. It then records the target on the fragment, calls startTest, and
 * finally sends a text command to the device through the activity.
 */
package app.ui;

import android.view.View;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

public final class ClickHandler implements View.OnClickListener {

    public final int mode;


    public final PingTelnetFragment netFragment;


    public ClickHandler(PingTelnetFragment fragment, int mode) {
        this.mode = mode;
        this.netFragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {

            case 0:
                PingTelnetFragment fragment = this.netFragment;
                String pingHost = fragment.hostEdit.getText().toString().trim();
                if (pingHost.isEmpty()) {
                    fragment.showMessage(fragment.getString(R.string.please_input_host));
                } else {
                    fragment.testHost = pingHost;
                    fragment.startTest(true);
                    // The first argument is 1 when the Ethernet radio button is checked and 0
                    // otherwise, so pinging host h over Ethernet sends net_ping 1 h.
                    String command = "net_ping " + (fragment.networkGroup.getCheckedRadioButtonId() == R.id.radioEthernet ? 1 : 0) + " " + pingHost;
                    ((ActivityMain) fragment.host).sendIfConnected(command, true);
                }
                return;
            case 1:
                PingTelnetFragment fragment2 = this.netFragment;
                String telnetHost = fragment2.hostEdit.getText().toString().trim();
                String port = fragment2.portEdit.getText().toString().trim();
                if (telnetHost.isEmpty()) {
                    fragment2.showMessage(fragment2.getString(R.string.please_input_host));
                } else if (port.isEmpty()) {
                    fragment2.showMessage(fragment2.getString(R.string.please_input_port));
                } else {
                    int portNumber;
                    try {
                        portNumber = Integer.parseInt(port);
                    } catch (NumberFormatException ex) {
                        fragment2.showMessage(fragment2.getString(R.string.port_format_error));
                        return;
                    }

                    // Only ports 1 to 65535 go on; a value such as 0 or 70000 parses but ends in
                    // the range message.
                    if (portNumber >= 1 && portNumber <= 65535) {
                        fragment2.testHost = telnetHost;
                        // The raw text is stored while the command uses the parsed number, so an
                        // entry of 080 is kept as 080 but sent as 80.
                        fragment2.port = port;
                        fragment2.startTest(false);
                        String command = "net_telnet " + (fragment2.networkGroup.getCheckedRadioButtonId() == R.id.radioEthernet ? 1 : 0) + " " + telnetHost + " " + portNumber;
                        ((ActivityMain) fragment2.host).sendIfConnected(command, true);
                    } else {
                        fragment2.showMessage(fragment2.getString(R.string.port_range_error));
                    }
                }
                return;
            default:
                this.netFragment.resultText.setText("");
                return;

        }
    }
}
