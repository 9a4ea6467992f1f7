// Stands in for the unserved toast library's activity toast: the views of one toast over an activity.
package toast;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.BaseActivity;
import display.DisplayUtils;

/**
 * One toast: a message view inside a frame. BaseActivity.showToast styles the views from config,
 * then queues the toast on ToastManager, which adds buttonLayout to the activity's content.
 */
public class ToastBuilder {
    public final BaseActivity activity;
    public final ToastConfig config = new ToastConfig();
    /** The same settings as config: the layout is read from the style the toast was given. */
    public final ToastConfig layoutConfig = config;
    public final TextView messageView;
    /** The toast's view, which takes the background. */
    public final FrameLayout root;
    /** The view placed over the activity's content (the same view as root). */
    public final FrameLayout buttonLayout;

    public ToastBuilder(BaseActivity activity) {
        this.activity = activity;
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(12), DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(12));
        root = new FrameLayout(activity);
        root.addView(messageView);
        buttonLayout = root;
    }
}
