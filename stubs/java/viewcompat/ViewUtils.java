// Stand-in for a library internal that only unselected branches name.
package viewcompat;

public class ViewUtils {
    public static void applyAttributes(android.view.View view, android.content.Context context, int[] styleable, android.util.AttributeSet attrs, android.content.res.TypedArray typedArray, int defStyleAttr) {
        throw new UnsupportedOperationException();
    }

    public static Object receiveContent(widget.ReceiveTarget target, Object payload) {
        throw new UnsupportedOperationException();
    }
}
