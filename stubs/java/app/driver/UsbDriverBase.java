// Stands in for the CDC-ACM driver of the unserved USB serial driver library (USB CDC class requests).
package app.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * USB CDC-ACM (communications class) serial devices: a communication interface for the class
 * requests and a data interface with the bulk endpoints. One port.
 */
public final class UsbDriverBase extends UsbSerialDriver {
    public UsbDriverBase(UsbDevice device) {
        super(device);
        ports.add(new Port(device));
    }

    /** Vendor id to product ids of CDC-ACM microcontroller serial ports. */
    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> ids = new HashMap<>();
        ids.put(0x0483, new int[] { 0x5740 });          // STMicroelectronics STM32 virtual COM port
        ids.put(0x2341, new int[] { 0x0043, 0x8036 });  // Arduino Uno R3, Leonardo
        ids.put(0x2E8A, new int[] { 0x000A });          // Raspberry Pi RP2040 USB serial
        ids.put(0x303A, new int[] { 0x1001 });          // Espressif USB serial/JTAG
        return ids;
    }

    static final class Port extends SerialConnection {
        private static final int SET_LINE_CODING = 0x20;
        private static final int SET_CONTROL_LINE_STATE = 0x22;
        /** Host to device, class request, to an interface. */
        private static final int CLASS_OUT = 0x21;

        /** Interface number the class requests go to. */
        private int controlIndex;

        Port(UsbDevice device) {
            super(device, 0);
        }

        @Override
        protected void openInterfaces() throws IOException {
            UsbInterface control = null;
            UsbInterface data = null;
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && control == null) {
                    control = usbInterface;
                } else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA && data == null) {
                    data = usbInterface;
                }
            }
            if (data == null) {
                throw new IOException("no CDC data interface");
            }
            if (control != null) {
                claim(control);
            }
            claim(data);
            controlIndex = (control != null ? control : data).getId();
            findBulkEndpoints(data);
        }

        @Override
        public void configure() throws IOException {
            control(CLASS_OUT, SET_LINE_CODING, 0, controlIndex, lineCoding());
        }

        @Override
        public void start() throws IOException {
            // bit 0 DTR, bit 1 RTS
            control(CLASS_OUT, SET_CONTROL_LINE_STATE, 0x03, controlIndex, null);
        }
    }
}
