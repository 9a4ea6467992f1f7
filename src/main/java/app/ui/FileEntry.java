package app.ui;

import java.io.File;

/**
 * Holder for a file with its duration in microseconds, sample rate and converted byte count.
 * The constructor sets none of them.
 */
public final class FileEntry {
    public File file;
    public long durationUs;
    public int sampleRate;
    public int byteCount;

    public FileEntry() {
    }
}
