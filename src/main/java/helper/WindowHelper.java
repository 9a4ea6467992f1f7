/*
 * Padding on the root view keeps content out from under the status and navigation bars.
 */
package helper;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets listener of the edge-to-edge root view: pads the view by the system bars, so that the
 * content drawn behind them stays visible.
 */
public final class WindowHelper implements OnApplyWindowInsetsListener {
    /**
     * The caller passes 25; there is one kind of listener, so the value selects nothing.
     */
    public WindowHelper(int kind) {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The padding replaces any padding the view had, and is applied again each time new insets
        // arrive.
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
