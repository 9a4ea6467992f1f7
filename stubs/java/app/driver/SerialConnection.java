// Stands in for the serial port of the unserved USB serial driver library.
package app.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One serial port of a USB-serial device. open() claims the port's interfaces on the connection and
 * finds its bulk endpoints; setBaudRate() records the rate, configure() sends it with 8 data bits,
 * no parity and 1 stop bit, and start() raises DTR and RTS, all with the chip's control transfers.
 * write() sends bulk OUT transfers; read() waits for one bulk IN transfer of at most one packet.
 */
public abstract class SerialConnection {
    /** Timeout of every control transfer, in ms. */
    protected static final int CONTROL_TIMEOUT = 5000;

    protected final UsbDevice device;
    /** Index of this port among the device's ports (its interface index on multi-port chips). */
    protected final int portNumber;
    protected UsbDeviceConnection connection;
    protected UsbEndpoint readEndpoint;
    protected UsbEndpoint writeEndpoint;
    protected int baudRate = 9600;
    private UsbRequest readRequest;
    private final List<UsbInterface> claimed = new ArrayList<>();

    protected SerialConnection(UsbDevice device, int portNumber) {
        this.device = device;
        this.portNumber = portNumber;
    }

    /** Claims the port's interfaces on the open connection and sets readEndpoint and writeEndpoint. */
    protected abstract void openInterfaces() throws IOException;

    /** Sends baudRate and the 8N1 line settings to the chip. */
    public abstract void configure() throws IOException;

    /** Raises DTR and RTS, so the far side sees the port as ready. */
    public abstract void start() throws IOException;

    public void open(UsbDeviceConnection connection) throws IOException {
        this.connection = connection;
        openInterfaces();
        if (readEndpoint == null || writeEndpoint == null) {
            throw new IOException("no bulk endpoints on port " + portNumber);
        }
        readRequest = new UsbRequest();
        readRequest.initialize(connection, readEndpoint);
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    /** Writes all of data, one packet per bulk transfer, each with the given timeout in ms. */
    public void write(int timeout, byte[] data) throws IOException {
        int offset = 0;
        while (offset < data.length) {
            int length = Math.min(data.length - offset, writeEndpoint.getMaxPacketSize());
            int written = connection.bulkTransfer(writeEndpoint, data, offset, length, timeout);
            if (written <= 0) {
                throw new IOException("write failed after " + offset + " of " + data.length + " bytes");
            }
            offset += written;
        }
    }

    /**
     * Waits for one bulk IN transfer of up to one packet and returns the number of bytes placed at
     * the start of dest.
     */
    public int read(byte[] dest) throws IOException {
        int length = Math.min(dest.length, readEndpoint.getMaxPacketSize());
        ByteBuffer buffer = ByteBuffer.wrap(dest, 0, length);
        if (!readRequest.queue(buffer, length)) {
            throw new IOException("read request failed");
        }
        if (connection.requestWait() == null) {
            throw new IOException("connection closed");
        }
        return buffer.position();
    }

    /** Stops a waiting read, releases the interfaces and closes the connection. */
    public void close() {
        if (readRequest != null) {
            readRequest.cancel();
            readRequest.close();
            readRequest = null;
        }
        for (UsbInterface usbInterface : claimed) {
            connection.releaseInterface(usbInterface);
        }
        claimed.clear();
        connection.close();
    }

    protected void claim(UsbInterface usbInterface) throws IOException {
        if (!connection.claimInterface(usbInterface, true)) {
            throw new IOException("cannot claim interface " + usbInterface.getId());
        }
        claimed.add(usbInterface);
    }

    /** Claims the interface of this port's number and takes its bulk endpoints. */
    protected UsbInterface claimPortInterface() throws IOException {
        UsbInterface usbInterface = device.getInterface(portNumber);
        claim(usbInterface);
        findBulkEndpoints(usbInterface);
        return usbInterface;
    }

    /** Takes the first bulk IN and the first bulk OUT endpoint of the interface. */
    protected void findBulkEndpoints(UsbInterface usbInterface) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                if (readEndpoint == null) readEndpoint = endpoint;
            } else if (writeEndpoint == null) {
                writeEndpoint = endpoint;
            }
        }
    }

    /** One control transfer; data may be null. */
    protected void control(int requestType, int request, int value, int index, byte[] data) throws IOException {
        int length = data == null ? 0 : data.length;
        int result = connection.controlTransfer(requestType, request, value, index, data, length, CONTROL_TIMEOUT);
        if (result < 0) {
            throw new IOException(String.format("control request 0x%02X failed: %d", request, result));
        }
    }

    /** The 7-byte CDC line coding: baudRate (little endian), 1 stop bit, no parity, 8 data bits. */
    protected byte[] lineCoding() {
        return new byte[] {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                0, 0, 8 };
    }
}
