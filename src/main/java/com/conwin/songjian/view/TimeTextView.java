/*
 * Text view for a time value whose click listener is itself. The getters split the shown text at
 * its first colon, and onClick parses the parts to seed the picker; the picker's result comes back
 * through TimeSetListener kind 1.
 */
package com.conwin.songjian.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.ui.TimeSetListener;
import app.util.AppUtils;

/**
 * Shows a time as "hour:minute", as the pages build it from two config values, and hands the two
 * parts back for writing. A tap opens a 24-hour picker that writes "HH:mm".
 */
public class TimeTextView extends TextView implements View.OnClickListener {

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself, so every instance inflated from layout opens the picker on tap.
        setOnClickListener(this);
    }

    /**
     * The text before the colon, or all of it when there is no colon. "8:30" gives "8".
     */
    public String getHourString() {
        String text = getText().toString();
        int colon = text.indexOf(':');
        // Only the first colon counts: "12:30:45" gives "12".
        return colon >= 0 ? text.substring(0, colon) : text;
    }

    /**
     * The text after the colon, or "" when there is no colon. "8:" gives "".
     */
    public String getMinuteString() {
        String text = getText().toString();
        int colon = text.indexOf(':');
        // Everything after the first colon is kept: "12:30:45" gives "30:45".
        return colon >= 0 ? text.substring(colon + 1) : "";
    }

    @Override
    public void onClick(View view) {
        // The picker starts at the shown time; parts that are not a valid time start it at 0.
        int hour = AppUtils.parseRadix(10, getHourString());
        int minute = AppUtils.parseRadix(10, getMinuteString());
        // A stored "25:10" opens the picker at 0:10; each part is checked on its own.
        if (hour < 0 || hour > 23) {
            hour = 0;
        }
        if (minute < 0 || minute > 59) {
            minute = 0;
        }
        // The last argument selects the 24-hour view.
        new TimePickerDialog(getContext(), new TimeSetListener(this, 1), hour, minute, true).show();
    }
}
