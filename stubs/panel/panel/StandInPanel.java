// Stand-in for an alarm panel on the far side of the USB-OTG serial line (test scope, not shipped).
// It registers a UsbDevice with Robolectric's ShadowUsbManager, reads what the app writes from the
// opened connection's ShadowUsbDeviceConnection.getOutgoingDataStream() and feeds its answers with
// writeIncomingData(). It answers `stat` with its parameter map as key:value lines and stores
// `set <key> <value>` verbatim, and `time <t>` as its clock; a `$` pack line (resource file,
// custom text or voice) is kept and acked with "recv ok" (a `$firmware no:` pack gets its firmware
// ack instead); the event-record read (`export`, or the stat tool's print_log event on Linux
// models) gets its event log, which `clear_event <program_pass>` empties; the stat tool's
// `jpg_stream <ch>` gets one JPEG frame.
// `net_ping`/`net_telnet` try the host (and port) from this machine, off the reading thread;
// `reset` (or the stat tool's reset_default) restores its defaults; `reboot`, `stty [-]echo`,
// the print switches `sp 0|1` and `dp 0|1`, and `spkc <slot>` (play a voice on its speaker, which
// it has not) are taken without a reply; the stat tool's binary `firmware index:` blocks are kept and acked by their byte sum, and
// its end record gets ok only for an image of that length and MD5; `sensor_addr <sm> <sa> <new>`
// moves that sensor and answers its new sa key; the stat tool's `storage_state` reports its one
// disk; after `dpt 5` it sends a `recv lora frame {json}` line for each RF device in its map
// (zone_rf_id*) about once a second, until `dpt 0`. Any other non-empty line gets "Unknown command".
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
    private String eventLog = "acct,1234\r\n"
            + "2024-05-01 09:00:00,E401,001,01\r\n"
            + "2024-05-01 09:10:00,E130,003,01\r\n"
            + "2024-05-01 09:12:00,R130,003,01\r\n"
            + "2024-05-01 09:30:00,R401,001,01\r\n"
            + "2024-05-01 10:00:00,E602,000,00\r\n";
    private final List<String> packs = new ArrayList<>();
    /** The blocks of a binary firmware image received so far, by index. */
    private final Map<Integer, byte[]> blocks = new java.util.HashMap<>();
    /** The one disk the storage query reports. */
    private final Map<String, String> disk = new LinkedHashMap<>(Map.of("hd_dev", "/dev/sda1",
            "hd_model", "ST1000VX005", "hd_size", "931.5G", "hd_free", "912.0G", "hd_status", "normal"));
    private int reboots;
    /** True while the RF monitor (dpt) is on. */
    private volatile boolean monitoring;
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

    /** The reboots taken so far. */
    public synchronized int reboots() {
        return reboots;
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
                        // Every caller gets the serial "0001" here whatever its package, while on
                        // a device UsbDevice.getSerialNumber can throw SecurityException for an
                        // app that lacks permission for the device.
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
            answer(c, lines(params));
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
            synchronized (this) {
                packs.add(command.substring(1));
            }
            if (!no.equals("FFFF")) {
                answer(c, "ack," + no + ",ctrlresult:ok,firmware:packok\r\n");
            } else {
                int sum = 0;
                int len = 0;
                for (String pack : packs()) {
                    if (pack.startsWith("firmware no:") && pack.contains("data:")) {
                        byte[] data = java.util.Base64.getDecoder().decode(pack.substring(pack.indexOf("data:") + 5));
                        sum += byteSum(data);
                        len += data.length;
                    }
                }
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
            answer(c, eventLog);
        } else if (command.startsWith("clear_event ")) {
            // With the program password the log keeps only its account line.
            boolean ok = command.substring(12).equals(get("program_pass"));
            synchronized (this) {
                eventLog = ok ? eventLog.substring(0, eventLog.indexOf('\n') + 1) : eventLog;
            }
            answer(c, "clear " + (ok ? "success" : "fail") + "\r\n");
        } else if (command.matches("net_ping \\d \\S+|net_telnet \\d \\S+ \\d+")) {
            Thread thread = new Thread(() -> reach(c, command.split(" ")), "StandInPanel net");
            thread.setDaemon(true);
            thread.start();
        } else if (command.equals("reset") || command.matches(STAT_TOOL + "reset_default")) {
            synchronized (this) {
                params.clear();
                params.putAll(PanelParams.forModel(model));
            }
        } else if (command.matches("stty -?echo|[sd]p [01]|spkc \\d+")) {
            // Taken without a reply: the shell's echo, the print switches, and a voice played on a
            // speaker that the stand-in has not.
        } else if (command.equals("reboot")) {
            synchronized (this) {
                reboots++;
            }
        } else if (command.matches(STAT_TOOL + " *firmware index:\\d+,sum:\\d+,data:.*")) {
            // A block of a binary firmware image: index, byte sum, Base64 data; kept if the sum holds.
            String[] fields = command.substring(command.indexOf("index:")).split(",");
            int index = Integer.parseInt(fields[0].substring(6));
            byte[] data = java.util.Base64.getDecoder().decode(fields[2].substring(5));
            boolean ok = byteSum(data) == Integer.parseInt(fields[1].substring(4));
            synchronized (this) {
                if (index == 0) {
                    blocks.clear();
                }
                if (ok) {
                    blocks.put(index, data);
                }
            }
            answer(c, "ack:" + index + ",firmware:" + (ok ? "ok" : "chksum error") + "\r\n");
        } else if (command.matches(STAT_TOOL + " *firmware index:end,.*")) {
            // The image is the blocks from index 0 on; the end record gives its length and MD5.
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            synchronized (this) {
                for (int i = 0; blocks.containsKey(i); i++) {
                    image.writeBytes(blocks.get(i));
                }
            }
            String md5;
            try {
                md5 = String.format("%032x", new java.math.BigInteger(1,
                        java.security.MessageDigest.getInstance("MD5").digest(image.toByteArray())));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            boolean ok = command.contains(",len:" + image.size() + ",")
                    && command.toLowerCase().contains(",md5:" + md5 + ",");
            answer(c, "ack:end,firmware:" + (ok ? "ok" : "fail") + "\r\n");
        } else if (command.matches("sensor_addr \\d+ \\S+ \\d+")) {
            // The first sensor of that model (sm) at that address (sa) takes the new address.
            String[] args = command.split(" ");
            String reply = "";
            synchronized (this) {
                for (int i = 0; params.containsKey("sa" + i) && reply.isEmpty(); i++) {
                    if (args[1].equals(params.get("sm" + i)) && args[2].equals(params.get("sa" + i))) {
                        params.put("sa" + i, args[3]);
                        reply = "sa" + i + ":" + args[3] + "\r\n";
                    }
                }
            }
            answer(c, reply);
        } else if (command.matches(STAT_TOOL + "storage_state")) {
            answer(c, lines(disk));
        } else if (command.matches("dpt \\d+")) {
            boolean start = !monitoring && !command.equals("dpt 0");
            // Set before the thread starts, whose loop runs while it holds.
            monitoring = !command.equals("dpt 0");
            if (start) {
                Thread thread = new Thread(this::monitor, "StandInPanel RF");
                thread.setDaemon(true);
                thread.start();
            }
        } else if (!command.trim().isEmpty()) {
            answer(c, "Unknown command\r\n");
        }
    }

    /** The sum of data's bytes, each taken as 0 to 255. */
    private static int byteSum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return sum;
    }

    /** The map as key:value lines. */
    private synchronized String lines(Map<String, String> map) {
        StringBuilder reply = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            reply.append(e.getKey()).append(':').append(e.getValue()).append("\r\n");
        }
        return reply.toString();
    }

    /**
     * Answers `net_ping <if> <host>` or `net_telnet <if> <host> <port>` with this machine's try.
     */
    private void reach(UsbDeviceConnection c, String[] args) {
        boolean ok;
        try {
            InetAddress host = InetAddress.getByName(args[2]);
            if (args.length == 3) {
                ok = host.isReachable(3000);
            } else {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, Integer.parseInt(args[3])), 3000);
                    ok = true;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            ok = false;
        }
        try {
            answer(c, (args.length == 3 ? "ping " : "telnet ") + (ok ? "success" : "timeout") + "\r\n");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * While the RF monitor is on: about once a second, a frame from each RF device in the map, with
     * its id as tid, its model in dev_stat (ack bit set) and a running frame number as sync.
     */
    private void monitor() {
        for (int sync = 0; monitoring && running; sync++) {
            StringBuilder frames = new StringBuilder();
            synchronized (this) {
                for (int i = 0; params.containsKey("zone_rf_id" + i); i++) {
                    if (!params.get("zone_rf_id" + i).isEmpty()) {
                        int rfModel = Integer.parseInt(params.getOrDefault("zone_rf_model" + i, "0"));
                        frames.append(String.format("recv lora frame {\"tid\":\"%s\",\"rssi\":-60,\"snr\":8,"
                                + "\"sync\":%d,\"dev_stat\":\"%x\",\"cnt\":\"00\"}\r\n",
                                params.get("zone_rf_id" + i), sync, 0x40 | rfModel & 15));
                    }
                }
            }
            try {
                UsbDeviceConnection c = connection;
                if (c != null && frames.length() > 0) {
                    answer(c, frames.toString());
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Sends text to the app in one burst, once the app has a read request on the connection. */
    private void answer(UsbDeviceConnection c, String text) throws InterruptedException {
        answer(c, text.getBytes());
    }

    /** Sends bytes to the app in one burst, the same way (one answer at a time, from any thread). */
    private synchronized void answer(UsbDeviceConnection c, byte[] data) throws InterruptedException {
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
