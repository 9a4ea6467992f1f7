// Stand-in for a library internal that only unselected branches name.
package androidx.lifecycle;

public enum k_2 {
    ON_PAUSE,
    ON_STOP
}
