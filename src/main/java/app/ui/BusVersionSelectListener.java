/*
 * Ties one bus's protocol spinner to that bus's row count in BusDevFragment. busIndex, fixed per
 * instance, says which bus, so each bus needs its own listener.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Protocol version spinner of one bus. The position indexes busDevCountLimits, the same rule as
 * onValueReceive, and sets how many device rows that bus shows.
 */
public final class BusVersionSelectListener implements AdapterView.OnItemSelectedListener {
    public final BusDevFragment fragment;
    public final int busIndex;

    public BusVersionSelectListener(BusDevFragment fragment, int busIndex) {
        this.fragment = fragment;
        this.busIndex = busIndex;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner row is shown only for models with more than 10 devices per bus (applyModel).
        // For the others the row count stays as applyModel set it.
        if (((View) parent.getParent()).getVisibility() == View.VISIBLE) {
            // position must stay within busDevCountLimits, so the spinner may not have more
            // entries than that array.
            fragment.setBusDevNum(busIndex, BusDevFragment.busDevCountLimits[position]);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
