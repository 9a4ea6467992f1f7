// Stand-in for a library-internal static-method holder; G is reached by app code, y and z only by unselected branches.
package android.support.v4.media.session;

import android.graphics.Color;

public class a_2 {
    public static int G(String hex) {
        return Color.parseColor("#" + hex);
    }

    public static android.graphics.drawable.Drawable y(android.content.Context context, int resId) {
        throw new UnsupportedOperationException();
    }

    public static Object z(g4.g0_2 message, Object extension) {
        throw new UnsupportedOperationException();
    }
}
