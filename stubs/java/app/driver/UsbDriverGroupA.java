// Stands in for the Silicon Labs CP210x driver of the unserved USB serial driver library (vendor requests of Silicon Labs AN571).
package app.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Silicon Labs CP210x USB-UART bridges: one port per interface (CP2105 has two, CP2108 four). */
public final class UsbDriverGroupA extends UsbSerialDriver {
    public UsbDriverGroupA(UsbDevice device) {
        super(device);
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            ports.add(new Port(device, i));
        }
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> ids = new HashMap<>();
        // CP2102/CP2104/CP2109 and the like, CP2105, CP2108
        ids.put(0x10C4, new int[] { 0xEA60, 0xEA70, 0xEA71 });
        return ids;
    }

    static final class Port extends SerialConnection {
        /** Host to device, vendor request, to an interface. */
        private static final int VENDOR_OUT = 0x41;
        private static final int IFC_ENABLE = 0x00;
        private static final int SET_LINE_CTL = 0x03;
        private static final int SET_MHS = 0x07;
        private static final int SET_BAUDRATE = 0x1E;

        private int index;

        Port(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        protected void openInterfaces() throws IOException {
            index = claimPortInterface().getId();
            control(VENDOR_OUT, IFC_ENABLE, 0x0001, index, null);
        }

        @Override
        public void configure() throws IOException {
            byte[] rate = { (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24) };
            control(VENDOR_OUT, SET_BAUDRATE, 0, index, rate);
            // bits 15..8 data bits = 8, bits 7..4 parity = none, bits 3..0 stop bits = 1
            control(VENDOR_OUT, SET_LINE_CTL, 0x0800, index, null);
        }

        @Override
        public void start() throws IOException {
            // DTR and RTS on (bits 0, 1) with their write masks (bits 8, 9)
            control(VENDOR_OUT, SET_MHS, 0x0303, index, null);
        }
    }
}
