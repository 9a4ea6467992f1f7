// Stands in for the unserved toast library's style: the settings of one toast, read and written by BaseActivity.showToast.
package toast;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;

/** Plain settings. Sizes are in pixels unless named otherwise; colours are ARGB. */
public class ToastConfig {
    public String text;
    /** How long the toast stays, in ms. */
    public int duration = 2000;
    /** Background style: 1 small corners, 2 round corners, 3 flat. */
    public int style;
    public int color;
    public int animation;
    public int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int xMargin;
    public int yMargin;
    public int textColor = Color.WHITE;
    /** In sp. */
    public int textSize = 14;
    public int textStyle = Typeface.NORMAL;
    public int iconRes;
    public int iconPosition;
    /** 0 means no border. */
    public int borderColor;
    public String buttonText;
    public int buttonTextColor = Color.WHITE;
    public int buttonTextSize = 14;
    public int buttonTextStyle = Typeface.BOLD;
    public int buttonIconRes;
    public int dividerColor = Color.WHITE;
    /** A touch on the toast dismisses it. */
    public boolean touchable = true;
    /** 1 plain message, 2 message with a button. */
    public int type = 1;
    /** When the toast was made, System.currentTimeMillis(). Earlier toasts show first. */
    public long showTime;
}
