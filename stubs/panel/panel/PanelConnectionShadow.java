// Stand-in wiring for the stand-in panel (test scope, not shipped): Robolectric's
// ShadowUsbDeviceConnection, which also tells the panel which connection the app has claimed, since
// the outgoing data pipe of a connection only exists once an interface is claimed, and lets the
// panel wake a write of the app that waits for room in that pipe (the pipe itself looks only once
// a second).
package panel;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.PipedInputStream;

@Implements(UsbDeviceConnection.class)
public class PanelConnectionShadow extends ShadowUsbDeviceConnection {

    @RealObject
    private UsbDeviceConnection realConnection;

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        boolean claimed = super.claimInterface(intf, force);
        StandInPanel panel = StandInPanel.current;
        if (claimed && panel != null) {
            panel.claimed(realConnection);
        }
        return claimed;
    }

    /** Wakes a write waiting for room in the outgoing pipe, after the panel has read from it. */
    void outgoingDataTaken() {
        PipedInputStream pipe = ReflectionHelpers.getField(this, "outgoingDataPipedInputStream");
        if (pipe != null) {
            synchronized (pipe) {
                pipe.notifyAll();
            }
        }
    }
}
