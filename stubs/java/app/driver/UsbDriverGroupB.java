// Stands in for the FTDI driver of the unserved USB serial driver library (FTDI vendor requests, baud divisors as in FTDI AN232B-05).
package app.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * FTDI USB-UART chips: one port per interface (FT2232 has two, FT4232H four). Every bulk IN packet
 * starts with two modem status bytes, which read() drops.
 */
public final class UsbDriverGroupB extends UsbSerialDriver {
    public UsbDriverGroupB(UsbDevice device) {
        super(device);
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            ports.add(new Port(device, i));
        }
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> ids = new HashMap<>();
        // FT232R/FT245R, FT2232, FT4232H, FT232H, FT-X series
        ids.put(0x0403, new int[] { 0x6001, 0x6010, 0x6011, 0x6014, 0x6015 });
        return ids;
    }

    static final class Port extends SerialConnection {
        /** Host to device, vendor request, to the device. */
        private static final int VENDOR_OUT = 0x40;
        private static final int SIO_RESET = 0x00;
        private static final int SIO_SET_MODEM_CTRL = 0x01;
        private static final int SIO_SET_BAUD_RATE = 0x03;
        private static final int SIO_SET_DATA = 0x04;
        /** Sub-integer divisor codes for 0/8 .. 7/8. */
        private static final int[] FRACTION_CODE = { 0, 3, 2, 4, 1, 5, 6, 7 };

        /** Port selector in wIndex: 1 for port A, 2 for B ... */
        private int channel;

        Port(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        protected void openInterfaces() throws IOException {
            claimPortInterface();
            channel = portNumber + 1;
            control(VENDOR_OUT, SIO_RESET, 0, channel, null);
        }

        @Override
        public void configure() throws IOException {
            // Divisor of the 3 MHz base clock in eighths, rounded.
            int eighths = (int) ((24000000L + baudRate / 2) / baudRate);
            int whole = Math.min(eighths >> 3, 0x3FFF);
            int encoded = whole | (FRACTION_CODE[eighths & 7] << 14);
            if (eighths == 8) {
                encoded = 0;        // 3 Mbaud
            } else if (eighths == 12) {
                encoded = 1;        // 2 Mbaud
            }
            // The top divisor bit goes in wIndex: its low byte on one-port chips, its high byte
            // (beside the port selector) on multi-port chips.
            int index = device.getInterfaceCount() > 1 ? ((encoded >> 16) << 8) | channel : encoded >> 16;
            control(VENDOR_OUT, SIO_SET_BAUD_RATE, encoded & 0xFFFF, index, null);
            // 8 data bits, parity none (bits 10..8 = 0), 1 stop bit (bits 13..11 = 0)
            control(VENDOR_OUT, SIO_SET_DATA, 0x0008, channel, null);
        }

        @Override
        public void start() throws IOException {
            // DTR and RTS high (bits 0, 1) with their enable masks (bits 8, 9)
            control(VENDOR_OUT, SIO_SET_MODEM_CTRL, 0x0303, channel, null);
        }

        @Override
        public int read(byte[] dest) throws IOException {
            int length = super.read(dest);
            if (length <= 2) {
                return 0;
            }
            System.arraycopy(dest, 2, dest, 0, length - 2);
            return length - 2;
        }
    }
}
