/*
 * Keeps a tick count that signal() resets to HOLD_TICKS under this object's lock. The ticking side
 * locks the same object, so a reset and a tick never interleave.
 */
package app.util;

/**
 * A counted hold on the serial output. signal() is called after every write and sets the hold to
 * HOLD_TICKS; ActivityTask mode 3 releases one each 100 ms tick while holding this object's lock,
 * and the release that reaches zero runs the activity's deferred task once. The task so runs after
 * the output has been quiet for HOLD_TICKS ticks.
 */
public final class CountDownLock {
    /**
     * Three ticks, 300 ms: longer than the 100 ms the template write leaves between two keys, so
     * a write in progress keeps the hold up.
     */
    private static final int HOLD_TICKS = 3;

    public int count;

    public final void signal() {
        synchronized (this) {
            count = HOLD_TICKS;
        }
    }
}
