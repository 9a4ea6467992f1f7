// Stand-in for a library internal that only unselected branches name.
package imagecompat;

public interface TintableImageView {
    android.content.res.ColorStateList getSupportImageTintList();

    android.graphics.PorterDuff.Mode getSupportImageTintMode();

    void setSupportImageTintList(android.content.res.ColorStateList tint);

    void setSupportImageTintMode(android.graphics.PorterDuff.Mode tintMode);
}
