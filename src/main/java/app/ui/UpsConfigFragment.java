/*
 * Drives the UPS settings form: three plain fields map one-to-one onto parameter keys, while the
 * time-to-empty and test time values are split across separate hour, minute and day fields.
 * collectConfig strips leading zeros and joins the time parts with colons into one string per key
 * before calling writeConfig. onValueReceive splits those strings back into parts and only fills
 * widgets when a value is present in the expected shape. isChanged ignores surrounding whitespace
 * when comparing values.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

import data.ParamMap;

public class UpsConfigFragment extends BaseConfigFragment {
    /**
     * Index i pairs with fieldIds[i] and keys[i]; all three arrays hold three entries.
     */
    public final EditText[] fields = new EditText[3];
    public static final int[] fieldIds = {
        R.id.editUpsSohThreshold,
        R.id.editUpsSocCharge,
        R.id.editUpsProgramPass
    };
    public EditText tteHours;
    public EditText tteMinutes;
    public EditText testDay;
    public EditText testHour;
    public EditText testMinute;

    // Parameter keys, in the same order as fieldIds
    public static final String keys[] = {
        "soh_threshold",
        "soc_charge",
        "program_pass"
    };

    @Override
    public final boolean isChanged(String newVal, String oldVal) {
        // A null on either side reports no change, and values differing only in surrounding
        // whitespace, such as " 5" and "5", also count as unchanged.
        return newVal != null && oldVal != null && !newVal.trim().equals(oldVal.trim());
    }

    // Strips leading zeros and pads a single digit to two digits
    public static String padTime(EditText view) {
        // The lookahead keeps the last zero: "007" becomes "7" and then "07", "000" becomes "0"
        // and then "00", and "12" stays "12"; empty text stays empty.
        String text = view.getText().toString().trim().replaceFirst("^0+(?=[0-9])", "");
        return text.length() == 1 ? "0" + text : text;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, android.os.Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_ups_config, parent, false);

        for (int i = 0; i < this.fields.length; i++) {
            this.fields[i] = inflate.findViewById(fieldIds[i]);
        }

        this.tteHours = inflate.findViewById(R.id.editUpsTteHours);
        this.tteMinutes = inflate.findViewById(R.id.editUpsTteMinutes);
        this.testDay = inflate.findViewById(R.id.editUpsTestDay);
        this.testHour = inflate.findViewById(R.id.editUpsTestHour);
        this.testMinute = inflate.findViewById(R.id.editUpsTestMinute);

        TextView tteLabel = inflate.findViewById(R.id.textUpsTteThreshold);
        Object[] tteArgs = {getString(R.string.ups_hour), getString(R.string.ups_minute)};
        // The array is passed as the format arguments, so the hour and minute labels fill the
        // placeholders of ups_tte_threshold.
        tteLabel.setText(getResources().getString(R.string.ups_tte_threshold, tteArgs));

        TextView testLabel = inflate.findViewById(R.id.textUpsTestTime);
        Object[] testArgs = {getString(R.string.ups_day), getString(R.string.ups_hour), getString(R.string.ups_minute)};
        testLabel.setText(getResources().getString(R.string.ups_test_time, testArgs));

        return inflate;
    }

    @Override
    public final void collectConfig() {
        ParamMap config = new ParamMap();

        for (int i = 0; i < this.fields.length; i++) {
            String value = this.fields[i].getText().toString().trim();
            String key = keys[i];
            // An empty password is not sent
            if ("program_pass".equals(key)) {
                if (value.isEmpty()) {
                    continue;
                }
            } else {
                // Numeric fields lose leading zeros, for example "050" is sent as "50".
                value = value.replaceFirst("^0+(?=[0-9])", "");
            }
            config.put(key, value);
        }

        // Hours are only zero-stripped, not padded, while minutes are padded: "05" and "5" give
        // "5:05".
        String hours = tteHours.getText().toString().trim().replaceFirst("^0+(?=[0-9])", "");
        String tte = hours + ":" + padTime(tteMinutes);
        config.put("tte_threshold", tte);

        // Each part is padded to two digits, so "1", "2" and "30" give "01:02:30".
        String test = padTime(testDay) + ":" + padTime(testHour) + ":" + padTime(testMinute);
        config.put("test_time", test);

        this.writeConfig(config, false);
    }

    @Override
    public void onValueReceive() {
        for (int i = 0; i < this.fields.length; i++) {
            String value = readFirstValue(keys[i]);
            if (value == null) {
                value = "";
            }
            // An empty or missing value leaves whatever text the field already holds.
            if (!value.isEmpty()) {
                this.fields[i].setText(value);
            }
        }

        String tte = readFirstValue("tte_threshold");
        if (tte == null) tte = "";
        // split drops trailing empty parts, so "5:" yields one part and is ignored; only the exact
        // "hours:minutes" shape fills the fields.
        String[] tteParts = tte.split(":");
        if (tteParts.length == 2) {
            tteHours.setText(tteParts[0]);
            tteMinutes.setText(tteParts[1]);
        }

        String test = readFirstValue("test_time");
        if (test == null) test = "";
        String[] testParts = test.split(":");
        // A value like "01:02:30" fills day, hour and minute in that order; any other part count
        // leaves the three fields untouched.
        if (testParts.length == 3) {
            testDay.setText(testParts[0]);
            testHour.setText(testParts[1]);
            testMinute.setText(testParts[2]);
        }
    }
}
