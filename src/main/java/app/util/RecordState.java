/*
 * Volatile flags the recording loop polls, tick timestamps, and a Handler for posting updates.
 */
package app.util;

import android.os.Handler;

public final class RecordState {
    public volatile boolean recording;
    public volatile boolean keepFile;

    public long lastUpdate;
    public long startTime;
    public final Handler handler = new Handler();
}
