/*
 * Writes the picked time into the given view, which must be a TextView, as zero-padded hours and
 * minutes. For example, 9:05 becomes "09:05".
 */
package app.ui;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final View view;
    public final int mode;

    public TimeSetListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Mode 0 and every other mode produce the same text.
        switch (mode) {
            case 0:
                ((TextView) view).setText(String.format("%02d:%02d", hourOfDay, minute));
                break;
            default:
                ((TextView) view).setText(String.format("%02d:%02d", hourOfDay, minute));
                break;
        }
    }
}
