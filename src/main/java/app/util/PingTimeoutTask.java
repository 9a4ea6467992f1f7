/*
 * Reports a ping or telnet test as failed when its reply timeout fires, after clearing the
 * fragment's pending timeout reference.
 */
package app.util;

import app.ui.PingTelnetFragment;

/**
 * Kind 7, the only kind created, is the ping / telnet reply timeout of PingTelnetFragment: the
 * test still running is reported as failed.
 */
public final class PingTimeoutTask implements Runnable {
    public final Object target;

    /**
     * kind is not stored. run() always treats target as a PingTelnetFragment.
     */
    public PingTimeoutTask(int kind, Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        PingTelnetFragment fragment = (PingTelnetFragment) target;
        // The task has fired, so there is no pending timeout left to cancel.
        fragment.timeoutTask = null;
        // Ping is checked first, so if both flags are set only the ping result is shown. With
        // neither set, nothing happens.
        if (fragment.pingRunning) {
            fragment.showResult(true, false);
        } else if (fragment.telnetRunning) {
            fragment.showResult(false, false);
        }
    }
}
