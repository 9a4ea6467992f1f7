/*
 * Edits eight analog sensor channels plus one PT100 compensation field. Each channel has a type
 * spinner, min and max range inputs, and a read-only current-value label. onCreateView builds the
 * rows, and all spinners share one adapter filled from R.array.analog_sensor_types. onValueReceive
 * fills the widgets from stored values, and collectConfig gathers type position, range text and
 * compensation text into a new map for writeConfig.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.AppUtils;
import com.conwin.songjian.otgserialconfig.R;
import data.ParamMap;
import app.common.KeyUtil;

public class SensorChannelFragment extends BaseConfigFragment {
    /**
     * Sizes the four parallel arrays. Index i is channel i in each of them.
     */
    private final int CNT = 8;

    public final Spinner[] typeSpinners = new Spinner[CNT];
    public final EditText[] minInputs = new EditText[CNT];
    public final EditText[] maxInputs = new EditText[CNT];
    public final TextView[] valueTexts = new TextView[CNT];

    public EditText pt100CompInput;

    @Override
    public final void applyModel(String modelName) {
    }

    /**
     * The type is stored as the spinner position in decimal, so the third entry is saved as "2".
     * Min and max are sent exactly as typed, with no numeric check.
     */
    @Override
    public final void collectConfig() {
        ParamMap config = new ParamMap();
        String key;

        for (int i = 0; i < CNT; i++) {
            key = KeyUtil.indexedKey(i, "anlg_type");
            config.put(key, String.valueOf(typeSpinners[i].getSelectedItemPosition()));

            key = "anlg_min_val" + i;
            config.put(key, minInputs[i].getText().toString());

            key = "anlg_max_val" + i;
            config.put(key, maxInputs[i].getText().toString());
        }

        KeyUtil.putText(pt100CompInput, config, "pt100_comp");

        writeConfig(config, false);
    }

    @Override
    public void onValueReceive() {
        // A missing value becomes an empty string, so inputs are cleared instead of keeping text
        // from an earlier device.
        String st;

        for (int i = 0; i < CNT; i++) {
            st = readFirstValue(KeyUtil.indexedKey(i, "anlg_type"));

            if (st == null) {
                st = "";
            }

            // The stored decimal position is read back with radix 10 to match how collectConfig
            // writes it.
            typeSpinners[i].setSelection(AppUtils.parseRadix(10, st));

            st = readFirstValue(KeyUtil.indexedKey(i, "anlg_min_val"));

            if (st == null) {
                st = "";
            }

            minInputs[i].setText(st);

            st = readFirstValue(KeyUtil.indexedKey(i, "anlg_max_val"));

            if (st == null) {
                st = "";
            }

            maxInputs[i].setText(st);

            // anlg_val is a reading shown for display only, and collectConfig does not send it.
            st = readFirstValue(KeyUtil.indexedKey(i, "anlg_val"));

            if (st == null) {
                st = "";
            }

            valueTexts[i].setText(st);
        }

        st = readFirstValue("pt100_comp");

        if (st == null) {
            st = "";
        }

        pt100CompInput.setText(st);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sensor_channel, container, false);

        LinearLayout indexListLayout = rootView.findViewById(R.id.indexList);
        LinearLayout itemListLayout = rootView.findViewById(R.id.itemList);
        // Created once and shared by every spinner, so all channels list the same types in the
        // same order. The saved position indexes this list.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                host, R.array.analog_sensor_types, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (int i = 0; i < CNT; i++) {
            View item = inflater.inflate(R.layout.index_list_item, null);
            TextView textSerial = item.findViewById(R.id.textSerial);

            textSerial.setText(String.valueOf(i + 1));
            indexListLayout.addView(item);

            item = inflater.inflate(R.layout.sensor_dev_list_item, null);
            typeSpinners[i] = item.findViewById(R.id.spinnerAnalogType);
            typeSpinners[i].setAdapter(adapter);
            minInputs[i] = item.findViewById(R.id.editValueRangeMin);
            maxInputs[i] = item.findViewById(R.id.editValueRangeMax);
            valueTexts[i] = item.findViewById(R.id.textSensorVal);

            itemListLayout.addView(item);
        }

        // Looked up after the row loop. It must be set before onValueReceive or collectConfig
        // runs, since both use it.
        pt100CompInput = rootView.findViewById(R.id.editPt100Compensation);

        return rootView;
    }
}
