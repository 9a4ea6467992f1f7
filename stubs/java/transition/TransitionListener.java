// Stands in for the unserved pager-indicator library's text transition listener: tab text colours by selection.
package transition;

import android.view.View;
import android.widget.TextView;

public class TransitionListener {
    private final int selectColor;
    private final int unSelectColor;

    public TransitionListener(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
    }

    /** Colours a text tab with the selected or the unselected colour. */
    public void onTransition(View tab, boolean selected) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
        }
    }
}
