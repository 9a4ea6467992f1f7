// Stand-in for a library internal that only unselected branches name.
package graphics;

public class ToggleDrawable {
    public void update(boolean animate) {
        throw new UnsupportedOperationException();
    }

    public void invalidateSelf() {
        throw new UnsupportedOperationException();
    }
}
