/*
 * Base for a firmware image sent to the device: the constructor fixes the file, its metadata and
 * its MD5 checksum, and subclasses supply the send steps through the abstract methods. packNum and
 * ended are volatile so the sending thread and the screen can share them.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.util.AppUtils;

/**
 * A firmware image whose MD5 checksum of the contents is computed once, in the constructor.
 * packNum starts at -1. The volatile fields are visible to other threads without locking.
 */
public abstract class FirmwareImage {
    public File file;
    public final String version;
    public final String buildTime;
    public final int size;
    public final int packCount;
    public final String model;
    public final String checksum;
    public volatile int packNum = -1;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public FirmwareFragment player;
    public volatile boolean ended;

    /**
     * size and packCount are stored as given and are not checked against the file's length.
     */
    public FirmwareImage(File file, String model, String version, String buildTime, int size, int packCount) {
        this.file = file;
        String path = file.getPath();

        byte[] digest;
        try {
            InputStream stream = new FileInputStream(path);
            // Reads the whole file from offset 0. The checksum is stored as hex with no separator.
            digest = AppUtils.md5Digest(stream, 0L);
        } catch (FileNotFoundException e) {
            // Only opening the file can fail here. The stack trace is printed and construction
            // continues.
            digest = null;
            e.printStackTrace();
        }

        // A file that cannot be read gets an empty checksum.
        this.checksum = digest == null ? "" : AppUtils.toHexString(digest, digest.length, "");
        this.model = model;
        this.version = version;
        this.buildTime = buildTime;
        this.size = size;
        this.packCount = packCount;
    }

    /**
     * Does nothing by default. Subclasses may override it.
     */
    public void resend() {
    }

    public abstract void finish();
    public abstract void onCommand(String command);
    public abstract void restart();
    public abstract void sendNext();
    public abstract String startSend();
}
