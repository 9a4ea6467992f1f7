// Stands in for the unserved pager-indicator library's colour bar drawn under the selected tab.
package scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A bar of one colour, 3dp high, along the bottom of a tab. */
public class IndicatorBar {
    private final Paint paint = new Paint();
    private final int height;

    public IndicatorBar(Context context, int color) {
        paint.setColor(color);
        height = Math.round(3 * context.getResources().getDisplayMetrics().density);
    }

    /** Draws the bar from left to right, ending at bottom. */
    public void draw(Canvas canvas, int left, int right, int bottom) {
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
