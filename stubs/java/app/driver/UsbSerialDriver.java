// Stands in for the driver interface of the unserved USB serial driver library: one USB device and its serial ports.
package app.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * A driver for one USB-serial chip family. Each implementation has a public constructor taking
 * the UsbDevice and a static getSupportedDevices() that DriverRegistry reads.
 */
public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<SerialConnection> getPorts();
}
