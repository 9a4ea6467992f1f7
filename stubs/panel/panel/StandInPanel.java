// Stand-in for an alarm panel on the far side of the USB-OTG serial line (test scope, not shipped).
// It registers a UsbDevice with Robolectric's ShadowUsbManager, reads what the app writes from the
// opened connection's ShadowUsbDeviceConnection.getOutgoingDataStream() and feeds its answers with
// writeIncomingData(). It answers `stat` with its parameter map as key:value lines and stores
// `set <key> <value>` verbatim, and `time <t>` as its clock; a `$` pack line (resource file,
// custom text or voice) is kept and acked with "recv ok" (a `$firmware no:` pack gets its firmware ack instead); the event-record read
// (`export`, or the stat tool's print_log event on Linux models) gets its event log; the stat
// tool's `jpg_stream <ch>` gets one JPEG frame; any other non-empty line gets "Unknown command".
// The app names the stat tool under more than one path: /<name>/sys/bin/<name>_stat.
// refuse(key) makes it ignore `set` of that key, as a panel that keeps a parameter unchanged.
package panel;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StandInPanel implements Runnable {

    /** System property naming the model the panel plays; "none" plugs nothing in. */
    public static final String MODEL_PROPERTY = "panel.model";
    public static final String DEFAULT_MODEL = "CN4264";
    /** A CDC-ACM id that DriverRegistry serves through UsbDriverBase (an STM32 virtual COM port). */
    public static final int VENDOR_ID = 0x0483;
    public static final int PRODUCT_ID = 0x5740;
    /** The panel's stat tool and a space, under any of the paths the app sends. */
    private static final String STAT_TOOL = "/\\w+/sys/bin/\\w+_stat ";

    /** The panel the connection shadow reports to. */
    static volatile StandInPanel current;

    public final String model;
    private final Map<String, String> params;
    /**
     * The event log as the record read returns it: the account line, then one record per line
     * (time, E or R with the CID code, zone or user, partition).
     */
    static final String EVENT_LOG = "acct,1234\r\n"
            + "2024-05-01 09:00:00,E401,001,01\r\n"
            + "2024-05-01 09:10:00,E130,003,01\r\n"
            + "2024-05-01 09:12:00,R130,003,01\r\n"
            + "2024-05-01 09:30:00,R401,001,01\r\n"
            + "2024-05-01 10:00:00,E602,000,00\r\n";
    private final List<String> packs = new ArrayList<>();
    /** Keys whose `set` the panel ignores, as a panel keeps a parameter it will not change. */
    private final java.util.Set<String> refused = new java.util.HashSet<>();
    public static final int FRAME_WIDTH = 16;
    public static final int FRAME_HEIGHT = 8;
    private int frames;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private volatile UsbDeviceConnection connection;
    private volatile boolean running = true;

    public StandInPanel(String model) {
        this.model = model;
        this.params = PanelParams.forModel(model);
    }

    /** The model from -Dpanel.model, or null for "none". */
    public static String modelFromProperty() {
        String model = System.getProperty(MODEL_PROPERTY, DEFAULT_MODEL).trim();
        return model.isEmpty() || model.equalsIgnoreCase("none") ? null : model.toUpperCase();
    }

    /** Registers the panel's USB device (permission granted) and starts answering. */
    public void plugIn(Context context) {
        current = this;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        ShadowUsbManager shadow = Shadow.extract(manager);
        shadow.addOrUpdateUsbDevice(buildDevice(), true);
        Thread thread = new Thread(this, "StandInPanel");
        thread.setDaemon(true);
        thread.start();
    }

    public void unplug() {
        running = false;
        if (current == this) {
            current = null;
        }
    }

    /** The value the panel holds for key, or null. */
    public synchronized String get(String key) {
        return params.get(key);
    }

    /** From now on the panel ignores `set key ...` and keeps its value for key. */
    public synchronized void refuse(String key) {
        refused.add(key);
    }

    /** The `$` pack lines received so far, without the `$`. */
    public synchronized List<String> packs() {
        return new ArrayList<>(packs);
    }

    /** The camera frames sent so far (one per jpg_stream request). */
    public synchronized int frames() {
        return frames;
    }

    /** The picture of the camera: a FRAME_WIDTH x FRAME_HEIGHT red JPEG. */
    public static byte[] frame() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(FRAME_WIDTH, FRAME_HEIGHT,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                image.setRGB(x, y, 0xFF0000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Called by the connection shadow when the app claims an interface: its pipe now exists. */
    void claimed(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    private UsbDevice buildDevice() {
        // CDC ACM layout: a communication interface with an interrupt endpoint, and a data
        // interface with bulk OUT 0x01 and bulk IN 0x81.
        UsbInterface control = new UsbInterface(0, 0, "CDC control", UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 16)});
        UsbInterface data = new UsbInterface(1, 0, "CDC data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "panel", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {control, data});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID,
                UsbConstants.USB_CLASS_COMM, 0, 0, "Stand-in", "Panel " + model, "1.00",
                new UsbConfiguration[] {configuration}, "0001",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        while (running) {
            try {
                UsbDeviceConnection c = connection;
                PanelConnectionShadow shadow = c == null ? null : Shadow.extract(c);
                InputStream in = shadow == null ? null : shadow.getOutgoingDataStream();
                int n = in == null ? 0 : in.available();
                if (n <= 0) {
                    Thread.sleep(2);
                    continue;
                }
                n = in.read(buffer, 0, Math.min(n, buffer.length));
                shadow.outgoingDataTaken();
                for (int i = 0; i < n; i++) {
                    take(c, buffer[i]);
                }
            } catch (IOException e) {
                // The app closed this connection; wait for the next one.
                connection = null;
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void take(UsbDeviceConnection c, byte b) throws InterruptedException {
        if (b == '\n' || b == '\r') {
            if (line.size() > 0) {
                String text = line.toString();
                line.reset();
                handle(c, text);
            }
        } else if (b >= 0x20 || b < 0) {
            // Other control bytes, such as Ctrl-C (0x03), are dropped.
            line.write(b);
        }
    }

    private void handle(UsbDeviceConnection c, String command) throws InterruptedException {
        if (command.equals("stat")) {
            StringBuilder reply = new StringBuilder();
            synchronized (this) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    reply.append(e.getKey()).append(':').append(e.getValue()).append("\r\n");
                }
            }
            answer(c, reply.toString());
        } else if (command.startsWith("set ")) {
            // The key ends at the first space; the value is the rest of the line, kept verbatim.
            String rest = command.substring(4);
            int space = rest.indexOf(' ');
            String key = space < 0 ? rest : rest.substring(0, space);
            String value = space < 0 ? "" : rest.substring(space + 1);
            synchronized (this) {
                if (!key.isEmpty() && !refused.contains(key)) {
                    params.put(key, value);
                }
            }
        } else if (command.startsWith("time ")) {
            // The panel's clock is set to the time sent.
            synchronized (this) {
                params.put("time", command.substring(5));
            }
        } else if (command.startsWith("$firmware no:")) {
            // A firmware pack is kept and acked by its number; the FFFF pack carries the byte sum
            // and length of all data packs, which the panel checks before its final ack.
            String no = command.substring(13, command.indexOf(','));
            int sum = 0;
            int len = 0;
            synchronized (this) {
                packs.add(command.substring(1));
                for (String pack : packs) {
                    if (pack.startsWith("firmware no:") && pack.contains("data:")) {
                        String data = pack.substring(pack.indexOf("data:") + 5);
                        for (byte b : java.util.Base64.getDecoder().decode(data)) {
                            sum += b & 0xFF;
                            len++;
                        }
                    }
                }
            }
            if (!no.equals("FFFF")) {
                answer(c, "ack," + no + ",ctrlresult:ok,firmware:packok\r\n");
            } else {
                boolean ok = command.contains("sum:" + sum + ",len:" + len);
                answer(c, "ack,0,ctrlresult:ok,firmware:" + (ok ? "checksumok" : "checksumfail") + "\r\n");
            }
        } else if (command.startsWith("$")) {
            synchronized (this) {
                packs.add(command.substring(1));
            }
            answer(c, "recv ok\r\n");
        } else if (command.matches(STAT_TOOL + "jpg_stream .*")) {
            // One camera frame per request: the echoed command, the length header, the JPEG.
            byte[] jpeg = frame();
            synchronized (this) {
                frames++;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            reply.writeBytes((command + "\njpg_len:" + jpeg.length + "\n\n").getBytes());
            reply.writeBytes(jpeg);
            answer(c, reply.toByteArray());
        } else if (command.equals("export") || command.matches(STAT_TOOL + "print_log event")) {
            answer(c, EVENT_LOG);
        } else if (!command.trim().isEmpty()) {
            answer(c, "Unknown command\r\n");
        }
    }

    /** Sends text to the app in one burst, once the app has a read request on the connection. */
    private void answer(UsbDeviceConnection c, String text) throws InterruptedException {
        answer(c, text.getBytes());
    }

    /** Sends bytes to the app in one burst, the same way. */
    private void answer(UsbDeviceConnection c, byte[] data) throws InterruptedException {
        ShadowUsbDeviceConnection shadow = Shadow.extract(c);
        for (int tries = 0; tries < 500; tries++) {
            try {
                shadow.writeIncomingData(data);
                return;
            } catch (IllegalStateException e) {
                // No UsbRequest is initialised on the connection yet.
                Thread.sleep(10);
            }
        }
    }
}
