// Stand-in for a library internal that only unselected branches name.
package imagecompat;

public class ImageTintHelper {
    public static android.content.res.ColorStateList getImageTintList(android.widget.ImageView view) {
        throw new UnsupportedOperationException();
    }

    public static android.graphics.PorterDuff.Mode getImageTintMode(android.widget.ImageView view) {
        throw new UnsupportedOperationException();
    }

    public static void setImageTintList(android.widget.ImageView view, android.content.res.ColorStateList tintList) {
        throw new UnsupportedOperationException();
    }

    public static void setImageTintMode(android.widget.ImageView view, android.graphics.PorterDuff.Mode tintMode) {
        throw new UnsupportedOperationException();
    }
}
