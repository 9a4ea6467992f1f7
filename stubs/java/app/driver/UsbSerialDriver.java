// Stands in for the driver type of the unserved USB serial driver library: one USB device and its serial ports.
package app.driver;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * A driver for one USB-serial chip family. Each subclass has a public constructor taking the
 * UsbDevice, which adds the device's ports, and a static getSupportedDevices() that DriverRegistry
 * reads.
 */
public abstract class UsbSerialDriver {
    private final UsbDevice device;
    protected final List<SerialConnection> ports = new ArrayList<>();

    protected UsbSerialDriver(UsbDevice device) {
        this.device = device;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public List<SerialConnection> getPorts() {
        return ports;
    }
}
