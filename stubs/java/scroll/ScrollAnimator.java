// Stand-in for a library internal that only unselected branches name.
package scroll;

public class ScrollAnimator {
    public long startTime;
    public long stopTime;
    public long lastDeltaTime;
    public float stopValue;
    public int rampDownDuration;
    public float velocity;

    public float getValueAt(long currentTime) {
        throw new UnsupportedOperationException();
    }
}
