// Stand-in for a library internal that only unselected branches name.
package camera;

public class FocusScheduler {
    public boolean focusing;

    public void refocus() {
        throw new UnsupportedOperationException();
    }
}
