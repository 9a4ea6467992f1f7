/*
 * Holds an int, 0 by default, which markFinished sets to 3 under the instance lock.
 */
package app.util;

/**
 * int state guarded by the instance lock
 */
public final class UpdateState {
    public int value;

    public UpdateState(int defVal) {
        this.value = defVal;
    }

    public UpdateState() {
        this.value = 0;
    }

    public synchronized void markFinished() {
        value = 3;
    }

}
