// Stand-in for a library internal that only unselected branches name.
package styling;

public class FileLoadTask {
    public android.content.res.TypedArray typedArray;

    public static FileLoadTask obtain(android.content.Context context, android.util.AttributeSet set, int[] attrs, int defStyleAttr) {
        throw new UnsupportedOperationException();
    }

    public android.content.res.ColorStateList getColorStateList(int index) {
        throw new UnsupportedOperationException();
    }

    public void recycle() {
        throw new UnsupportedOperationException();
    }
}
