/*
 * Starts a panel session through PanelPages (start, connect, login), opens the Ping/Telnet page,
 * and casts it only after the wait sees it as the resumed configFragment. Each click is followed
 * by a wait on pingRunning or telnetRunning, so resultText is read only after the attempt has
 * finished. One local ServerSocket serves both telnet cases: while it is open the attempt
 * succeeds, and after it closes the same port fails.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

import app.ui.PingTelnetFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * The Ping/Telnet page asks for a host first; then the panel tries the host (ping) or the host and
 * port (telnet) and the page shows whether it succeeded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class PingTelnetPageTest {

    @Test
    public void thePanelPingsAndConnectsToTheHost() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        ActivityMain activity = pages.activity;
        pages.open(R.string.ping_telnet);
        pages.waitFor(50, () -> activity.configFragment instanceof PingTelnetFragment
                && activity.configFragment.isResumed());
        PingTelnetFragment page = (PingTelnetFragment) activity.configFragment;
        String success = activity.getString(R.string.success);

        page.pingButton.performClick();
        // The host field is still empty, so the first click must stop at please_input_host. The
        // result is read at once, without a wait on pingRunning.
        assertEquals(activity.getString(R.string.please_input_host), page.resultText.getText().toString());
        page.hostEdit.setText("127.0.0.1");
        page.pingButton.performClick();
        pages.waitFor(50, () -> !page.pingRunning);
        assertEquals("Ping 127.0.0.1 " + success, page.resultText.getText().toString());

        // Declared outside the try so the failure check after the socket closes can name the same
        // port.
        int port;
        // Port 0 lets the system pick a free port. The socket listens on the loopback address
        // only, which is the host typed above.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
            page.portEdit.setText(String.valueOf(port));
            page.telnetButton.performClick();
            pages.waitFor(50, () -> !page.telnetRunning);
            assertEquals("Telnet 127.0.0.1:" + port + " " + success, page.resultText.getText().toString());
        }
        // Closed, the port refuses the panel's connection.
        page.telnetButton.performClick();
        pages.waitFor(50, () -> !page.telnetRunning);
        assertEquals("Telnet 127.0.0.1:" + port + " " + activity.getString(R.string.failed),
                page.resultText.getText().toString());

        pages.close();
    }
}
