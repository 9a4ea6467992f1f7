// Stands in for the toast library's outlined elevation calls (View.setElevation).
package viewcompat;

import android.view.View;

import display.DisplayUtils;

public final class ViewElevation {
    private ViewElevation() {
    }

    /** Lifts the toast's view above the content it covers. */
    public static void raise(View view) {
        view.setElevation(DisplayUtils.dpToPx(6));
    }

    /** Named only on toast styles that end in an error; it does nothing. */
    public static void apply(Object target) {
    }
}
