// Stands in for the WCH CH34x driver of the unserved USB serial driver library (WCH vendor register requests).
package app.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * WCH CH340/CH341 USB-serial bridges: one port on interface 0, set up by writing the chip's
 * registers with vendor requests.
 */
public final class UsbDriverGroupD extends UsbSerialDriver {
    public UsbDriverGroupD(UsbDevice device) {
        super(device);
        ports.add(new Port(device));
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> ids = new HashMap<>();
        ids.put(0x1A86, new int[] { 0x7523, 0x5523 });  // CH340, CH341 in serial mode
        return ids;
    }

    static final class Port extends SerialConnection {
        /** Host to device, vendor request, to the device. */
        private static final int VENDOR_OUT = 0x40;
        private static final int WRITE_REGISTERS = 0x9A;
        private static final int SERIAL_INIT = 0xA1;
        private static final int MODEM_CONTROL = 0xA4;
        /** Register pairs (second << 8 | first) written by WRITE_REGISTERS. */
        private static final int PRESCALER_DIVISOR = 0x1312;
        private static final int LINE_CONTROL = 0x2518;
        /** Line control: receiver and transmitter on, 8 data bits, no parity, 1 stop bit. */
        private static final int LCR_8N1 = 0xC3;
        private static final int DTR = 0x20;
        private static final int RTS = 0x40;

        Port(UsbDevice device) {
            super(device, 0);
        }

        @Override
        protected void openInterfaces() throws IOException {
            claimPortInterface();
            control(VENDOR_OUT, SERIAL_INIT, 0, 0, null);
        }

        @Override
        public void configure() throws IOException {
            // baud = 48 MHz / 2^(12 - 3 * prescaler) / n, with the largest prescaler (0..3) whose n
            // fits in 8 bits. The divisor register holds 256 - n; bit 7 of the prescaler register
            // makes the chip pass on received bytes without waiting for a full packet.
            for (int prescaler = 3; prescaler >= 0; prescaler--) {
                long step = (1L << (12 - 3 * prescaler)) * baudRate;
                long n = (48000000L + step / 2) / step;
                if (n >= 2 && n <= 256) {
                    int value = (int) ((256 - n) << 8) | 0x80 | prescaler;
                    control(VENDOR_OUT, WRITE_REGISTERS, PRESCALER_DIVISOR, value, null);
                    control(VENDOR_OUT, WRITE_REGISTERS, LINE_CONTROL, LCR_8N1, null);
                    return;
                }
            }
            throw new IOException("unsupported baud rate " + baudRate);
        }

        @Override
        public void start() throws IOException {
            // The modem control lines are active low.
            control(VENDOR_OUT, MODEM_CONTROL, ~(DTR | RTS) & 0xFFFF, 0, null);
        }
    }
}
