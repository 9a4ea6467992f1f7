/*
 * Runnable posted by the recording loop through the shared handler; shows elapsed whole seconds in
 * the holder's TextView, e.g. 1750 ms shows "1s".
 */
package app.util;

import android.widget.TextView;

public final class ElapsedTickTask implements Runnable {
    public final RecordingThread recorder;
    public final long elapsedMillis;

    public ElapsedTickTask(RecordingThread recorder, long elapsedMillis) {
        this.recorder = recorder;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public final void run() {
        ((TextView) recorder.uiHolder.data).setText(elapsedMillis / 1000 + "s");
    }
}
