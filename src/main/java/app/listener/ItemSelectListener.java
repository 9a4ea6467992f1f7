/*
 * Reacts to spinner selections for the page that kind selects, changing which views show or which
 * zones are listed. Android also calls onItemSelected for the spinner's first selection, so each
 * branch must be harmless when a position repeats.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import app.ui.BusDevFragment;
import app.ui.ZoneFragment;

/**
 * One spinner listener for three pages, chosen by kind: 2 the bus mode of BusDevFragment, 3 the
 * io mode of KeyBusFragment and any other value the zone page spinner of ZoneFragment.
 */
public final class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public ItemSelectListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 2: {
                // Position 0 is the CWBus mode and shows its settings, position 1 the Modbus
                // settings. Models without a bus mode keep Modbus hidden, as applyModel left it.
                BusDevFragment busDev = (BusDevFragment) target;
                busDev.cwbusLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // busModeLayout's visibility, set elsewhere, is the only model test in this
                // branch.
                boolean hasBusMode = busDev.busModeLayout.getVisibility() == View.VISIBLE;
                busDev.modbusLayout.setVisibility(hasBusMode && position == 1 ? View.VISIBLE : View.GONE);
                return;
            }
            case 3: {
                // The io mode is only stored; collectConfig reads the spinner position.
                return;
            }
            default: {
                // Shows zones position * 16 to position * 16 + 15 in the 16 rows. The rows are
                // stored back first, so edits on the page being left are kept.
                ZoneFragment zone = (ZoneFragment) target;
                // The same page again returns early, so the rows are not stored and redrawn for
                // nothing, for example on the spinner's first callback.
                if (position == zone.zonePage) {
                    return;
                }
                zone.updateZone();
                zone.zonePage = position;
                for (int i = 0; i < 16; i++) {
                    // Labels are 1-based: page 2 shows 33 to 48.
                    zone.serialTexts[i].setText(String.valueOf(position * 16 + i + 1));
                }
                // This runs after zonePage changes, so the rows are filled from the new page.
                zone.updateZoneView();
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
