// Stands in for the unserved toast library's toaster: the queue that shows activity toasts one at a time.
package toast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.util.PriorityQueue;

/**
 * Shows queued toasts one after another on the main thread: each one's view is added over its
 * activity's content for the toast's duration, then removed, and the next one is shown.
 */
public final class ToastManager {
    private static ToastManager instance;

    /** Toasts waiting to be shown, the earliest made first. */
    public final PriorityQueue<ToastBuilder> queue =
            new PriorityQueue<>(11, (a, b) -> Long.compare(a.config.showTime, b.config.showTime));
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToastBuilder current;

    private ToastManager() {
    }

    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    /** Shows the next queued toast unless one is already showing. */
    public void show() {
        if (current != null) {
            return;
        }
        final ToastBuilder toast = queue.poll();
        if (toast == null) {
            return;
        }
        current = toast;
        ViewGroup content = toast.activity.findViewById(android.R.id.content);
        content.addView(toast.buttonLayout);
        handler.postAtTime(() -> dismiss(toast), toast, SystemClock.uptimeMillis() + toast.config.duration);
    }

    /** Removes the toast if it is the one showing, then shows the next. */
    public void dismiss(ToastBuilder toast) {
        if (current != toast) {
            return;
        }
        handler.removeCallbacksAndMessages(toast);
        ViewGroup parent = (ViewGroup) toast.buttonLayout.getParent();
        if (parent != null) {
            parent.removeView(toast.buttonLayout);
        }
        current = null;
        show();
    }
}
