package app.ui;

/**
 * Runs on the activity handler. Mode 0 reposts itself, so it repeats until scrollTask is removed
 * from the handler; any other mode runs once.
 */
public final class MonitorTask implements Runnable {
    public final int mode;
    public final LoraMonitorFragment fragment;

    public MonitorTask(LoraMonitorFragment loraMonitorFragment, int i) {
        this.mode = i;
        this.fragment = loraMonitorFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Re-send the monitor command every two seconds
                LoraMonitorFragment fragment = this.fragment;
                fragment.activity.sendIfConnected("dpt 5", false);
                fragment.activity.handler.postDelayed(fragment.scrollTask, 2000L);
                return;
            }
            default: {
                // 130 = View.FOCUS_DOWN
                this.fragment.scrollMessage.fullScroll(130);
                return;
            }
        }
    }
}
