/*
 * Shared base for the app's activities. It resolves brand-specific strings by matching the
 * app_brand resource against a fixed brand list, runs work on one background thread that is shut
 * down in onDestroy, and opts into edge-to-edge drawing on newer API levels. It also shows a
 * file-name input dialog, and builds, styles, lays out and queues a toast through ToastBuilder,
 * ToastConfig and ToastManager. The three brand arrays are parallel, so index i in each refers to
 * the same brand. Tasks passed to runInBackground after onDestroy reach an executor that has
 * already been shut down.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import display.DisplayUtils;
import helper.WindowHelper;
import toast.ToastBuilder;
import toast.ToastConfig;
import toast.ToastManager;
import toast.ToastTouchListener;

import com.conwin.songjian.otgserialconfig.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Parallel to brandFullNameRes and brandStorageDirRes: a brand's position here selects the
     * matching string resource in both arrays, so all three must keep the same order and length,
     * and the loop bound of 4 in the lookups below must match.
     */
    public static final String[] brandNames = { "conwin", "lehova", "hybrone", "unbranded" };
    public static final int[] brandFullNameRes = { R.string.full_app_name_conwin, R.string.full_app_name_lehova, R.string.full_app_name_hybrone, R.string.full_app_name_unbranded };
    public static final int[] brandStorageDirRes = { R.string.app_storage_dir_conwin, R.string.app_storage_dir_lehova, R.string.app_storage_dir_hybrone, R.string.app_storage_dir_unbranded };

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the activity.
     */
    public final Handler handler = new Handler();
    /**
     * A single worker thread, so tasks passed to runInBackground run one at a time in the order
     * they were submitted.
     */
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background thread ends once the tasks already queued have run.
        executor.shutdown();
    }

    // 后台线程
    public final void runInBackground(Runnable action) {
        // Queues the action behind earlier tasks. Once onDestroy has shut the executor down, this
        // call is rejected with a RejectedExecutionException instead of running.
        executor.execute(action);
    }

    /**
     * Finds the app_brand string in brandNames and returns the storage-directory string at the
     * same index. A brand not in the list falls back to index 0, so it gets the first brand's
     * directory.
     */
    public final String getStorageDirName() {
        for (int i = 0; i < 4; i++) {
            if (brandNames[i].equals(getString(R.string.app_brand))) {
                return getString(brandStorageDirRes[i]);
            }
        }
        return getString(brandStorageDirRes[0]);
    }

    /**
     * Same lookup as getStorageDirName but over the full-name array, with the same fallback to
     * index 0.
     */
    public final String getFullAppName() {
        for (int i = 0; i < 4; i++) {
            if (brandNames[i].equals(getString(R.string.app_brand))) {
                return getString(brandFullNameRes[i]);
            }
        }
        return getString(brandFullNameRes[0]);
    }

    /**
     * Does nothing below API 35. Otherwise it makes the system bars light, lets the content draw
     * behind them and attaches an insets listener to the given root view.
     */
    public final void setEdgeToEdge(@IdRes int rootViewId) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 35) {
            return;
        }
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsController helper = window.getInsetsController();
        // setSystemBarsAppearance(value, mask) changes only the bits named in the mask, so each of
        // these two calls sets the light appearance for one bar without touching the other.
        helper.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        helper.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        Window rootWindow = getWindow();
        // With decor fitting turned off, content is laid out under the status and navigation bars,
        // so the root view has to apply the insets itself through the listener attached below.
        rootWindow.setDecorFitsSystemWindows(false);
        View rootView = findViewById(rootViewId);
        WindowHelper insetsListener = new WindowHelper(25);
        if (sdk >= 21) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
        }
        // Forces a fresh insets dispatch so the new listener runs even if insets were delivered
        // before it was attached.
        ViewCompat.requestApplyInsets(rootView);
    }

    /**
     * Shows a dialog where the user types a name between a fixed prefix label and extension label.
     * OK is handled by RenameClickListener with the listener, prefix and edit field. Cancel only
     * closes the dialog. The show and dismiss listeners are set before show() so that they fire
     * for this display.
     */
    public final void showFileNameDialog(String filePrefix, String fileExt, String title, ResultListener listener) {
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.input_file_name_view, null);
        TextView textPrefixName = dialogView.findViewById(R.id.textPrefixName);
        textPrefixName.setText(filePrefix);
        TextView textFileExt = dialogView.findViewById(R.id.textFileExt);
        textFileExt.setText(fileExt);
        EditText editName = dialogView.findViewById(R.id.editName);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, new RenameClickListener(listener, filePrefix, editName))
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogShowListener(this, editName, listener, filePrefix, dialog));
        dialog.setOnDismissListener(new DialogDismissListener(this, 0));
        dialog.show();
    }

    public final void showMessage(@StringRes int resId) {
        showToast(getString(resId));
    }

    /**
     * Default duration of 500 ms.
     */
    public final void showToast(String text) {
        showToast(500, text);
    }

    /**
     * Builds one toast in four stages marked by the comments: fixed settings on the builder's
     * config, styling of the message view and background, layout parameters from layoutConfig,
     * then queuing and an accessibility announcement. Durations above 4500 ms are clamped with an
     * error log, so 6000 becomes 4500; zero or negative values pass through unchanged.
     */
    public final void showToast(int duration, String text) {
        ToastBuilder toast = new ToastBuilder(BaseActivity.this);
        ToastConfig config = toast.config;
        config.text = text;
        if (duration > 4500) {
            Log.e(ToastBuilder.class.getName(), "SuperToast duration cannot exceed 4500ms.");
            config.duration = 4500;
        } else {
            config.duration = duration;
        }

        // With style 2, the switch below builds a GradientDrawable with 24dp corners filled with
        // this colour.
        config.style = 2;
        config.color = Color.parseColor("#673AB7");
        config.animation = 4;
        config.gravity = Gravity.CENTER;

        // 配置
        int apiLevel = Build.VERSION.SDK_INT;
        String tag = config.text;
        // Read before styling; a value of 0 means the border view is left untouched further down.
        int borderColor = config.borderColor;

        TextView messageView = toast.messageView;
        messageView.setText(tag);
        messageView.setTypeface(messageView.getTypeface(), config.textStyle);
        messageView.setTextColor(config.textColor);
        messageView.setTextSize(config.textSize);
        int icon = config.iconRes;
        // A positive resource id means an icon is set. iconPosition picks the compound-drawable
        // slot: 1 left, 4 top, 2 right, 3 bottom. Any other value shows no icon.
        if (icon > 0) {
            switch (config.iconPosition) {
                case 1:
                    messageView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                    break;
                case 4:
                    messageView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
                    break;
                case 2:
                    messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                    break;
                case 3:
                    messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icon);
                    break;
            }
        }

        int color = config.color;
        int style = config.style;
        Drawable bgDrawable = null;
        // Styles 1 and 2 give rounded GradientDrawables with 4dp and 24dp corners, and style 3 a
        // flat ColorDrawable, each filled with config.color.
        if (style > 0) {
            switch (style) {
                case 1: {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(DisplayUtils.dpToPx(4));
                    drawable.setColor(color);
                    bgDrawable = drawable;
                    break;
                }
                case 2: {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(DisplayUtils.dpToPx(24));
                    drawable.setColor(color);
                    bgDrawable = drawable;
                    break;
                }
                case 3:
                    bgDrawable = new ColorDrawable(color);
                    break;
            }
        }
        // Unknown style: fall back to the default for this API level
        if (bgDrawable == null) {
            // The fallback writes the style it chose back to config.style, so the style-3 check
            // further down sees it.
            if (apiLevel >= 21) {
                config.style = 3;
                bgDrawable = new ColorDrawable(color);
            } else {
                config.style = 2;
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(DisplayUtils.dpToPx(24));
                drawable.setColor(color);
                bgDrawable = drawable;
            }
        }

        View root = toast.root;
        root.setBackground(bgDrawable);
        if (apiLevel >= 21) {
            // Elevation, a 6dp shadow here, is only available from API 21.
            root.setElevation(DisplayUtils.dpToPx(6));
        }

        // Style 3 left-aligns the text. On screens of size class large or bigger, the toast
        // becomes a 288dp-wide bottom-start card with 12dp margins and 2dp corners, replacing the
        // flat background set above. On smaller screens the width is -1 (MATCH_PARENT) with no
        // vertical margin.
        if (config.style == 3) {
            messageView.setGravity(Gravity.LEFT | Gravity.START);
            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                config.xMargin = DisplayUtils.dpToPx(12);
                config.yMargin = DisplayUtils.dpToPx(12);
                config.width = DisplayUtils.dpToPx(288);
                config.gravity = Gravity.START | Gravity.BOTTOM;

                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(DisplayUtils.dpToPx(2));
                bg.setColor(config.color);
                root.setBackground(bg);
            } else {
                config.yMargin = 0;
                config.width = -1;
            }

            // A non-zero border colour makes the border view visible and paints it; 0 leaves it as
            // the layout defines it.
            if (borderColor != 0) {
                root.findViewById(R.id.border).setVisibility(View.VISIBLE);
                root.findViewById(R.id.border).setBackgroundColor(borderColor);
            }
        }

        config.showTime = System.currentTimeMillis();

        // 显示
        ToastConfig layoutConfig = toast.layoutConfig;
        int toastWidth = layoutConfig.width;
        int buttonIcon = layoutConfig.buttonIconRes;
        int toastHeight = layoutConfig.height;
        // These sizes are provisional: the width is set again from layoutConfig.width after the
        // switch, which case 2 may have rewritten.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toastWidth, toastHeight);
        View view = toast.buttonLayout;
        switch (layoutConfig.type) {
            // The screen size test here is the same large-screen test as
            // above. The 568dp width at bottom-start overrides the full-width setting.
            case 2: {
                // Outside style 3 the toast spans the full width with 24dp margins on both axes.
                if (layoutConfig.style != 3) {
                    layoutConfig.width = -1;
                    layoutConfig.xMargin = DisplayUtils.dpToPx(24);
                    layoutConfig.yMargin = DisplayUtils.dpToPx(24);
                }

                BaseActivity activity = toast.activity;
                if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    layoutConfig.width = DisplayUtils.dpToPx(568);
                    layoutConfig.gravity = Gravity.START | Gravity.BOTTOM;
                }

                Button button = view.findViewById(R.id.button);
                // Styles 2 and 3 each have their own button selector; any other style uses the
                // standard one.
                switch (layoutConfig.style) {
                    case 2:
                        button.setBackgroundResource(R.drawable.selector_button_kitkat);
                        break;
                    case 3:
                        button.setBackgroundResource(R.drawable.selector_button_lollipop);
                        break;
                    default:
                        button.setBackgroundResource(R.drawable.selector_button_standard);
                        break;
                }

                String buttonText = layoutConfig.buttonText;
                // The label is upper-cased with the default locale; a null button text gives an
                // empty label.
                button.setText(buttonText != null ? buttonText.toUpperCase() : "");
                button.setTypeface(button.getTypeface(), layoutConfig.buttonTextStyle);
                button.setTextColor(layoutConfig.buttonTextColor);
                button.setTextSize(layoutConfig.buttonTextSize);

                // The divider colour and the button icon apply only outside style 3.
                if (layoutConfig.style != 3) {
                    view.findViewById(R.id.divider).setBackgroundColor(layoutConfig.dividerColor);

                    if (buttonIcon > 0) {
                        Drawable buttonDrawable;
                        Resources resources = activity.getResources();
                        Resources.Theme theme = activity.getTheme();
                        // From API 21 the icon is resolved against the activity theme; older
                        // levels use the theme-less getDrawable.
                        if (apiLevel >= 21) {
                            buttonDrawable = ResourcesCompat.getDrawable(resources, buttonIcon, theme);
                        } else {
                            buttonDrawable = resources.getDrawable(buttonIcon);
                        }
                        button.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
                    }
                }
                break;
            }
            case 3:
                if (apiLevel >= 21) {
                    PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                    throw null;
                }
                break;
            case 4:
                if (apiLevel >= 21) {
                    PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                    throw null;
                }
                throw null;
        }

        // Final geometry. Margins are symmetric: an xMargin of 24dp sets both left and right to
        // 24dp, and yMargin does the same for top and bottom.
        params.width = layoutConfig.width;
        params.height = toastHeight;
        params.gravity = layoutConfig.gravity;
        params.topMargin = params.bottomMargin = layoutConfig.yMargin;
        params.rightMargin = params.leftMargin = layoutConfig.xMargin;
        view.setLayoutParams(params);

        // Only touchable toasts get a ToastTouchListener; otherwise any earlier touch listener is
        // removed.
        if (layoutConfig.touchable) {
            view.setOnTouchListener(new ToastTouchListener(toast));
        } else {
            view.setOnTouchListener(null);
        }

        // 安排
        ToastManager manager = ToastManager.getInstance();
        // Adds the toast to the manager's shared queue and asks the manager to show; when it
        // appears depends on ToastManager.
        manager.queue.add(toast);
        manager.show();

        AccessibilityManager accessibilityManager = (AccessibilityManager) root.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With accessibility off, the method ends here; the toast is already queued either way.
        if (!accessibilityManager.isEnabled()) {
            return;
        }
        // Screen readers announce the toast text.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setClassName(root.getClass().getName());
        event.setPackageName(root.getContext().getPackageName());
        // Fills the event with the text content of the root view and its children before it is
        // sent.
        root.dispatchPopulateAccessibilityEvent(event);
        accessibilityManager.sendAccessibilityEvent(event);
    }

}
