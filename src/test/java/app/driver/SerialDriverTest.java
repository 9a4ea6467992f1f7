/*
 * Builds a fake CDC-ACM device in Robolectric's USB manager, finds its driver by vendor and
 * product ID, and exchanges bytes in both directions. Writes go straight through the port; reads
 * go through an IoManager running on its own thread, which hands each packet to a listener backed
 * by a blocking queue. The port must be opened, given a baud rate, configured and started before
 * any transfer.
 */
package app.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.util.Pair;

import app.io.IoManager;
import app.probe.DriverRegistry;

import java.io.DataInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A CDC-ACM port found through DriverRegistry writes to and reads from Robolectric's USB connection. */
@RunWith(RobolectricTestRunner.class)
public class SerialDriverTest {
    @Test
    public void writeAndReadReachTheConnectionStreams() throws Exception {
        // Communications class, subclass 2 and protocol 1 mark the control interface of an ACM
        // device.
        UsbInterface control = new UsbInterface(0, 0, "control", UsbConstants.USB_CLASS_COMM, 2, 1);
        // Address 0x83 has bit 7 set, so this interrupt endpoint is an input.
        control.setEndpoints(new Parcelable[] { new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 16) });
        UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // 0x81 is the bulk input with 8-byte packets; 0x02 is the bulk output with 64-byte
        // packets.
        data.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 8, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
        UsbConfiguration configuration = new UsbConfiguration(1, "cdc", 0x80, 50);
        configuration.setInterfaces(new Parcelable[] { control, data });
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 2, 0, 0,
                "ST", "VCP", "1.0", new UsbConfiguration[] { configuration }, "1",
                false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager manager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        // The true argument grants permission, so openDevice succeeds without a prompt.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);

        DriverRegistry registry = new DriverRegistry(1);
        registry.register(UsbDriverBase.class);
        registry.register(UsbDriverGroupA.class);
        // Drivers are keyed by the (vendor ID, product ID) pair the device was built with.
        Class<? extends UsbSerialDriver> driverClass = registry.drivers.get(Pair.create(0x0483, 0x5740));
        // With both classes registered, the pair must still resolve to UsbDriverBase.
        assertEquals(UsbDriverBase.class, driverClass);
        // Driver classes are built by reflection and need a public constructor taking a UsbDevice.
        UsbSerialDriver driver = driverClass.getConstructor(UsbDevice.class).newInstance(device);
        UsbDeviceConnection connection = manager.openDevice(device);
        SerialConnection port = driver.getPorts().get(0);
        port.open(connection);
        port.setBaudRate(921600);
        port.configure();
        port.start();

        // 300 is the write timeout.
        port.write(300, "stat\n".getBytes());
        byte[] written = new byte[5];
        // readFully blocks until all five bytes have reached the fake connection's outgoing
        // stream.
        new DataInputStream(shadowOf(connection).getOutgoingDataStream()).readFully(written);
        assertEquals("stat\n", new String(written));

        BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        IoManager ioManager = new IoManager(port, new IoManager.Listener() {
            @Override
            public void onData(byte[] bytes) {
                received.add(bytes);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // The manager reads 1 before running and again after stopping.
        assertEquals(1, ioManager.state);
        Thread reader = new Thread(ioManager, "IoManager");
        reader.start();
        // One packet of the 8-byte bulk IN endpoint.
        shadowOf(connection).writeIncomingData("model:A\n".getBytes());
        // poll waits up to five seconds so a stalled reader fails the test instead of hanging it.
        assertEquals("model:A\n", new String(received.poll(5, TimeUnit.SECONDS)));

        // Stop first, then close the port, so the reader thread can leave its loop; join waits at
        // most five seconds.
        ioManager.stop();
        port.close();
        reader.join(5000);
        assertEquals(1, ioManager.state);
    }
}
