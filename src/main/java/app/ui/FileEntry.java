package app.ui;

import java.io.File;

/**
 * Holder for a file with its timestamp, type and status. The constructor sets none of them.
 */
public final class FileEntry {
    public File file;
    public long timestamp;
    public int type;
    public int status;

    public FileEntry() {
    }
}
