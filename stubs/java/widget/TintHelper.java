// Stand-in for a library internal that only unselected branches name.
package widget;

public class TintHelper {
    public static void applyTint(android.graphics.drawable.Drawable drawable, androidx.appcompat.widget.TintInfo tint, int[] state) {
        throw new UnsupportedOperationException();
    }
}
