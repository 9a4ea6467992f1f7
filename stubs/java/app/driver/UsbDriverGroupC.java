// Stands in for the Prolific PL2303 driver of the unserved USB serial driver library (CDC-style line requests on interface 0).
package app.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Prolific PL2303 USB-serial bridges: one port on interface 0, line settings as CDC requests. */
public final class UsbDriverGroupC extends UsbSerialDriver {
    public UsbDriverGroupC(UsbDevice device) {
        super(device);
        ports.add(new Port(device));
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> ids = new HashMap<>();
        ids.put(0x067B, new int[] { 0x2303 });  // PL2303
        return ids;
    }

    static final class Port extends SerialConnection {
        /** Host to device, class request, to an interface. */
        private static final int CLASS_OUT = 0x21;
        private static final int SET_LINE_REQUEST = 0x20;
        private static final int SET_CONTROL_REQUEST = 0x22;

        Port(UsbDevice device) {
            super(device, 0);
        }

        @Override
        protected void openInterfaces() throws IOException {
            claimPortInterface();
        }

        @Override
        public void configure() throws IOException {
            control(CLASS_OUT, SET_LINE_REQUEST, 0, 0, lineCoding());
        }

        @Override
        public void start() throws IOException {
            // bit 0 DTR, bit 1 RTS
            control(CLASS_OUT, SET_CONTROL_REQUEST, 0x03, 0, null);
        }
    }
}
