package app.ui;

import android.view.View;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

/**
 * Mode 0 runs ping, mode 1 runs telnet, and any other mode clears the result text.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int mode;


    public final PingTelnetFragment netFragment;


    public ClickHandler(PingTelnetFragment fragment, int i) {
        this.mode = i;
        this.netFragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {

            case 0:
                PingTelnetFragment fragment = this.netFragment;
                String host2 = fragment.hostEdit.getText().toString().trim();
                if (host2.isEmpty()) {
                    fragment.showMessage(fragment.getString(R.string.please_input_host));
                } else {
                    fragment.host2 = host2;
                    fragment.startTest(true);
                    // The interface flag is 1 when Ethernet is checked, otherwise 0. For example:
                    // "net_ping 0 <host>".
                    String command = "net_ping " + (fragment.networkGroup.getCheckedRadioButtonId() == R.id.radioEthernet ? 1 : 0) + " " + host2;
                    ((ActivityMain) fragment.host).sendIfConnected(command, true);
                }
                return;
            case 1:
                PingTelnetFragment fragment2 = this.netFragment;
                String host3 = fragment2.hostEdit.getText().toString().trim();
                String port = fragment2.portEdit.getText().toString().trim();
                if (host3.isEmpty()) {
                    fragment2.showMessage(fragment2.getString(R.string.please_input_host));
                } else if (port.isEmpty()) {
                    fragment2.showMessage(fragment2.getString(R.string.please_input_port));
                } else {
                    int portNumber;
                    try {
                        // parseInt also accepts a sign, so "-5" passes this step and is rejected
                        // by the range check.
                        portNumber = Integer.parseInt(port);
                    } catch (NumberFormatException ex) {
                        fragment2.showMessage(fragment2.getString(R.string.port_format_error));
                        return;
                    }

                    // Only valid TCP ports 1–65535 are accepted.
                    if (portNumber >= 1 && portNumber <= 65535) {
                        fragment2.host2 = host3;
                        fragment2.port = port;
                        fragment2.startTest(false);
                        // The parsed number is sent, not the raw text, so an entry of "080" goes
                        // out as 80. The field keeps "080".
                        String command = "net_telnet " + (fragment2.networkGroup.getCheckedRadioButtonId() == R.id.radioEthernet ? 1 : 0) + " " + host3 + " " + portNumber;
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
