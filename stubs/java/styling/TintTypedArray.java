// Stand-in for appcompat's TintTypedArray, which only unselected branches name.
package styling;

public class TintTypedArray {
    public android.content.res.TypedArray typedArray;

    public static TintTypedArray obtain(android.content.Context context, android.util.AttributeSet set, int[] attrs, int defStyleAttr) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws here, unlike appcompat, which returns that colour list.
     */
    public android.content.res.ColorStateList getColorStateList(int index) {
        throw new UnsupportedOperationException();
    }

    public void recycle() {
        throw new UnsupportedOperationException();
    }
}
