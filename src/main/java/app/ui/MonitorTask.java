/*
 * Runs LoraMonitorFragment's timed jobs. Mode 0 sends "dpt 5" and reposts the fragment's
 * scrollTask two seconds later, looping until it is removed; any other mode scrolls the message
 * view to its bottom once.
 */
package app.ui;

import android.view.View;

public final class MonitorTask implements Runnable {
    public final int mode;
    public final LoraMonitorFragment fragment;

    public MonitorTask(LoraMonitorFragment loraMonitorFragment, int mode) {
        this.mode = mode;
        this.fragment = loraMonitorFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Re-send the monitor command every two seconds
                LoraMonitorFragment fragment = this.fragment;
                fragment.activity.sendIfConnected("dpt 5", false);
                // This reposts the fragment's scrollTask rather than this object, so
                // removeCallbacks(scrollTask) in onDestroy stops the loop.
                fragment.activity.handler.postDelayed(fragment.scrollTask, 2000L);
                return;
            }
            default: {
                this.fragment.scrollMessage.fullScroll(View.FOCUS_DOWN);
                return;
            }
        }
    }
}
