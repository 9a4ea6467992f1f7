// Stand-in for a library internal that only unselected branches name.
package widget;

public class TintUtils {
    public static void prepareTint(android.graphics.drawable.Drawable drawable) {
        throw new UnsupportedOperationException();
    }
}
