package androidx.activity;

import app.ui.PingTelnetFragment;

/**
 * App code that the build placed in this package. Kind 7, the only kind created, is the ping /
 * telnet reply timeout of PingTelnetFragment: the test still running is reported as failed.
 */
public final class b_2 implements Runnable {
    public final Object e;

    public b_2(int kind, Object target) {
        this.e = target;
    }

    @Override
    public final void run() {
        PingTelnetFragment fragment = (PingTelnetFragment) e;
        // The task has fired, so there is no pending timeout left to cancel.
        fragment.timeoutTask = null;
        if (fragment.pingRunning) {
            fragment.showResult(true, false);
        } else if (fragment.telnetRunning) {
            fragment.showResult(false, false);
        }
    }
}
