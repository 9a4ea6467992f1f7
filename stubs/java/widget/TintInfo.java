// Stand-in for a library internal that only unselected branches name.
package widget;

public class TintInfo {
    public android.content.res.ColorStateList tintList;
    public android.graphics.PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;
}
