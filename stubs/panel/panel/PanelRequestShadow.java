// Stand-in wiring for the stand-in panel (test scope, not shipped): Robolectric's ShadowUsbRequest,
// with a queued read that completes with the bytes the panel has sent so far (at least one, at most
// the requested length), as a bulk IN transfer ends on a short packet. Robolectric's own queue()
// waits until the whole requested length has arrived, and its pipe wakes a waiting reader or writer
// only once a second; this read looks every few ms and wakes the panel when it has made room.
package panel;

import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.ByteBuffer;

@Implements(UsbRequest.class)
public class PanelRequestShadow extends ShadowUsbRequest {

    @Implementation
    @Override
    protected boolean queue(ByteBuffer buffer, int length) {
        PipedInputStream incoming = ReflectionHelpers.getField(this, "incomingDataPipedInputStream");
        byte[] data = new byte[length];
        try {
            synchronized (incoming) {
                // Blocks until the panel has sent a byte and fills buffer before returning,
                // whereas Android's UsbRequest.queue returns at once and the data comes later
                // through UsbDeviceConnection.requestWait.
                while (incoming.available() == 0) {
                    // close() drops the connection first.
                    if (ReflectionHelpers.getField(this, "usbDeviceConnection") == null) {
                        return false;
                    }
                    incoming.wait(5);
                }
                int read = incoming.read(data, 0, Math.min(length, incoming.available()));
                incoming.notifyAll();
                buffer.put(data, 0, read);
                return true;
            }
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }
}
