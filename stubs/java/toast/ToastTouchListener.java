// Stands in for the unserved toast library's touch-to-dismiss listener of an activity toast.
package toast;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the toast's view dismisses the toast. */
public final class ToastTouchListener implements View.OnTouchListener {
    private final ToastBuilder toast;

    public ToastTouchListener(ToastBuilder toast) {
        this.toast = toast;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ToastManager.getInstance().dismiss(toast);
        }
        return true;
    }
}
