/*
 * Edits the bus settings of a device. onCreateView builds the controls, including a grid of 20
 * rows of six LED zone inputs. applyModel hides or shows those controls by model string,
 * onValueReceive fills them from values read back, and collectConfig turns them into a ParamMap
 * passed to writeConfig. onCreateView must run before the other three, since they use the views it
 * finds. The bus address key depends on the model, and onValueReceive and collectConfig pick it
 * from the same model list, so a read and a later write use the same key.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Array;

import app.common.KeyUtil;
import app.util.AppUtils;
import data.ParamMap;

import com.conwin.songjian.otgserialconfig.R;

/**
 * Bus settings form. applyModel only hides or shows controls, while collectConfig writes every key,
 * hidden ones included.
 */
public class BusFragment extends BaseConfigFragment {

    /**
     * View ids of the six inputs in one LED zone row; entry c is stored in column c of
     * ledZoneEdits.
     */
    public static final int[] LED_ZONE_COLUMN_IDS = {
            R.id.editLedZoneColumn_1,
            R.id.editLedZoneColumn_2,
            R.id.editLedZoneColumn_3,
            R.id.editLedZoneColumn_4,
            R.id.editLedZoneColumn_5,
            R.id.editLedZoneColumn_6
    };
    public CheckBox checkBacklightAllOn;
    public CheckBox checkDisplayTime;
    public CheckBox checkPoValid;
    public CheckBox checkZoneValid;
    public EditText editLedBrightness;
    // LED zone inputs: 6 columns by 20 rows
    public final EditText[][] ledZoneEdits = (EditText[][]) Array.newInstance(EditText.class, 6, 20);
    public LinearLayout layoutZoneLed;
    public Spinner spinnerZoneMap;
    public EditText textBusAddr;

    @Override
    public final void applyModel(String str) {
        // Each model test here is String.contains on a space-separated list, which is a substring
        // test: a model matches when its text occurs anywhere in the list, so "CN009" would match
        // as well as "CN0090".
        boolean contains = "CN0075 CN0095".contains(str);
        this.checkZoneValid.setVisibility(contains ? View.VISIBLE : View.GONE);
        this.checkPoValid.setVisibility(contains ? View.VISIBLE : View.GONE);
        ((View) this.spinnerZoneMap.getParent()).setVisibility("CN0070 CN0090 CN0095".contains(str) ? View.VISIBLE : View.GONE);
        // This test is the inverse of the others: the backlight option shows for every model that
        // is not in this list.
        this.checkBacklightAllOn.setVisibility(
                "CN0070 CN0075 CN0090 CN0095 CN2201 RC8021 CN0082 CN0082P CN0082PC CN0082E CN0082H CN0029".contains(str)
                        ? View.GONE : View.VISIBLE);
        this.checkDisplayTime.setVisibility("CN0068 CN0065 CN0066".contains(str) ? View.VISIBLE : View.GONE);
        // Brightness and the LED zone grid share this one-entry test, so they are shown or hidden
        // together.
        boolean contains2 = "CN0029".contains(str);
        ((View) this.editLedBrightness.getParent()).setVisibility(contains2 ? View.VISIBLE : View.GONE);
        this.layoutZoneLed.setVisibility(contains2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void collectConfig() {
        ParamMap paramMap = new ParamMap();
        // Models in this list store the bus address under bus485_addr, and all others under addr;
        // onValueReceive reads with the same list.
        String str = "CN0070 CN0075 CN0090 CN0095 CN2201 RC8021 CN0082 CN0082P CN0082PC CN0082E CN0082H".contains(this.host.model)
                ? "bus485_addr" : "addr";
        KeyUtil.putText(this.textBusAddr, paramMap, str);
        // Each flag is written as "1" or "0" from its box, whether or not the box is visible.
        if (this.checkZoneValid.isChecked()) {
            paramMap.put("zone_valid", "1");
        } else {
            paramMap.put("zone_valid", "0");
        }
        if (this.checkPoValid.isChecked()) {
            paramMap.put("po_valid", "1");
        } else {
            paramMap.put("po_valid", "0");
        }
        if (this.checkBacklightAllOn.isChecked()) {
            paramMap.put("backlight_all_on", "1");
        } else {
            paramMap.put("backlight_all_on", "0");
        }
        if (this.checkDisplayTime.isChecked()) {
            paramMap.put("disp_time", "1");
        } else {
            paramMap.put("disp_time", "0");
        }
        KeyUtil.putSpinner(this.spinnerZoneMap, paramMap, "zone_map");
        KeyUtil.putText(this.editLedBrightness, paramMap, "brightness");
        // Each of the six columns becomes one key, led_zone0 to led_zone5, holding its 20 rows in
        // order, each followed by a comma; an empty cell is sent as 0. For example, a column with
        // 7 in row 1 and the rest blank gives "7,0,0,...,0," with 20 values and a trailing comma.
        for (int i = 0; i < 6; i++) {
            String str3 = "";
            for (int i2 = 0; i2 < 20; i2++) {
                String obj = this.ledZoneEdits[i][i2].getText().toString();
                if (obj.isEmpty()) {
                    obj = "0";
                }
                StringBuilder sb = new StringBuilder();
                sb.append(str3);
                sb.append(obj);
                sb.append(",");
                str3 = sb.toString();
            }
            paramMap.put("led_zone" + i, str3);
        }
        writeConfig(paramMap, false);
    }

    @Override
    public void onValueReceive() {
        TextView textView = this.textBusAddr;
        String busAddr = readFirstValue(
                "CN0070 CN0075 CN0090 CN0095 CN2201 RC8021 CN0082 CN0082P CN0082PC CN0082E CN0082H".contains(this.host.model)
                        ? "bus485_addr" : "addr");
        // A missing address shows as an empty field.
        if (busAddr == null) {
            busAddr = "";
        }
        textView.setText(busAddr);
        String zoneValid = readFirstValue("zone_valid");
        // A box is checked when its stored value parses as base 10 to anything but 0, so "1"
        // checks it and "0" clears it.
        this.checkZoneValid.setChecked(AppUtils.parseRadix(10, zoneValid != null ? zoneValid : "") != 0);
        String poValid = readFirstValue("po_valid");
        this.checkPoValid.setChecked(AppUtils.parseRadix(10, poValid != null ? poValid : "") != 0);
        String backlightAllOn = readFirstValue("backlight_all_on");
        this.checkBacklightAllOn.setChecked(AppUtils.parseRadix(10, backlightAllOn != null ? backlightAllOn : "") != 0);
        String dispTime = readFirstValue("disp_time");
        this.checkDisplayTime.setChecked(AppUtils.parseRadix(10, dispTime != null ? dispTime : "") != 0);
        String zoneMap = readFirstValue("zone_map");
        AppUtils.setSpinnerSelection(this.spinnerZoneMap, AppUtils.parseRadix(10, zoneMap != null ? zoneMap : ""));
        String brightness = readFirstValue("brightness");
        this.editLedBrightness.setText(brightness != null ? brightness : "");
        for (int i2 = 0; i2 < 6; i2++) {
            String ledZone = readFirstValue(KeyUtil.indexedKey(i2, "led_zone"));
            if (ledZone == null) {
                ledZone = "";
            }
            // split drops trailing empty strings, so the trailing comma written by collectConfig
            // gives exactly 20 parts; a missing or empty value gives one empty part, which blanks
            // the first cell.
            String[] split = ledZone.split(",");
            // Values past the 20th are ignored.
            for (int i3 = 0; i3 < Math.min(split.length, 20); i3++) {
                // A 0 is shown as a blank cell, the reverse of what collectConfig does.
                if (split[i3].equals("0")) {
                    split[i3] = "";
                }
                this.ledZoneEdits[i2][i3].setText(split[i3]);
            }
            // Rows the value did not reach are cleared, so no text from an earlier read is left
            // behind. For "4,5," split gives two parts: rows 1 and 2 get 4 and 5, and rows 3 to 20
            // are blanked.
            for (int length = split.length; length < 20; length++) {
                this.ledZoneEdits[i2][length].setText("");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, android.os.Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_cwbus, viewGroup, false);
        this.textBusAddr = inflate.findViewById(R.id.textBusAddr);
        this.checkZoneValid = inflate.findViewById(R.id.checkZoneValid);
        this.checkPoValid = inflate.findViewById(R.id.checkPoValid);
        this.checkBacklightAllOn = inflate.findViewById(R.id.checkBacklightAllOn);
        this.checkDisplayTime = inflate.findViewById(R.id.checkDisplayTime);
        this.spinnerZoneMap = inflate.findViewById(R.id.spinnerZoneMap);
        ArrayAdapter<CharSequence> createFromResource = ArrayAdapter.createFromResource(this.host,
                R.array.zone_map_modes, android.R.layout.simple_spinner_item);
        createFromResource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinnerZoneMap.setAdapter(createFromResource);
        this.layoutZoneLed = inflate.findViewById(R.id.layoutZoneLed);
        this.editLedBrightness = inflate.findViewById(R.id.editLedBrightness);
        LinearLayout linearLayout = inflate.findViewById(R.id.ledIndexList);
        LinearLayout linearLayout2 = inflate.findViewById(R.id.ledList);
        // Builds the 20 grid rows. Each row adds a label numbered 1 to 20 to ledIndexList and a
        // row of six inputs to ledList; those inputs become row i of every column in ledZoneEdits.
        for (int i = 0; i < 20; i++) {
            View inflate2 = inflater.inflate(R.layout.index_list_item_wide, null);
            ((TextView) inflate2.findViewById(R.id.textSerial)).setText(String.valueOf(i + 1));
            linearLayout.addView(inflate2);
            View inflate3 = inflater.inflate(R.layout.list_item_led_zone, null);
            for (int i2 = 0; i2 < 6; i2++) {
                this.ledZoneEdits[i2][i] = inflate3.findViewById(LED_ZONE_COLUMN_IDS[i2]);
            }
            linearLayout2.addView(inflate3);
        }
        return inflate;
    }
}
