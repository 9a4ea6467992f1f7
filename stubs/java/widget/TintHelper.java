// Stand-in for a library internal that only unselected branches name.
package widget;

public class TintHelper {
    public static void applyTint(android.graphics.drawable.Drawable drawable, TintInfo tint, int[] state) {
        throw new UnsupportedOperationException();
    }
}
