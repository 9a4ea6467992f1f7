// Stands in for the unserved toast library's dp-to-pixel helper.
package display;

import android.content.res.Resources;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Converts density-independent pixels to pixels of the device's screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
