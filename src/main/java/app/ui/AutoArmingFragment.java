/*
 * Edits eight automatic arming schedules plus per-part re-arm and ready-arm values, converting
 * between on-screen widgets and a flat key/value map. onCreateView builds every row and fills the
 * widget arrays, so it must run before applyModel, collectConfig or onValueReceive touch them.
 * collectConfig turns each row into minutes since midnight and hex bit masks, stores each value
 * under both a long and a short key name, and hands the map to writeConfig. onValueReceive reads
 * the same keys back and reverses each conversion, while applyModel shows or hides the per-part
 * controls depending on the device model.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

import app.common.KeyUtil;
import app.listener.ClickListener;
import app.util.AppUtils;
import data.ParamMap;

public class AutoArmingFragment extends BaseConfigFragment {


    /**
     * Header above the per-part columns; applyModel hides it together with them.
     */
    public LinearLayout headLayout;
    public final TextView[] armingTimeViews = new TextView[8];
    public final TextView[] disarmTimeViews = new TextView[8];
    /**
     * Indexed as [schedule][weekday], with weekdays in the order of weekCheckIds, so index 0 is
     * Monday, 6 is Sunday, and weekday k maps to bit k of the week mask.
     */
    public final CheckBox[][] weekCheckBoxes = new CheckBox[8][7];
    public final LinearLayout[] partLayouts = new LinearLayout[8];
    /**
     * Indexed as [schedule][part], where part k maps to bit k of the part mask.
     */
    public final CheckBox[][] partCheckBoxes = new CheckBox[8][8];
    /**
     * Layout ids of the seven weekday boxes, looked up again inside each schedule row.
     */
    public final int[] weekCheckIds;
    /**
     * Entry i belongs to part i + 1; both the line's label and its key suffix are derived from i.
     */
    public final LinearLayout[] resetArmLines;
    public final EditText[] resetArmValues;
    public final LinearLayout[] readyArmLines;
    public final EditText[] readyArmValues;


    /**
     * Only the fixed-size arrays are created here; every widget slot stays null until onCreateView
     * fills it.
     */
    public AutoArmingFragment() {
        int[] ids = new int[]{R.id.checkMonday, R.id.checkTuesday, R.id.checkWednesday, R.id.checkThursday, R.id.checkFriday, R.id.checkSaturday, R.id.checkSunday};
        this.weekCheckIds = ids;
        this.resetArmLines = new LinearLayout[8];
        this.resetArmValues = new EditText[8];
        this.readyArmLines = new LinearLayout[8];
        this.readyArmValues = new EditText[8];
    }

    /**
     * Applies one visibility to the header, to the part list of all eight schedules, and to the
     * reset-arm and ready-arm lines of parts 2 to 8; the first part's lines are never touched
     * here, so they stay visible for every model.
     */
    @Override
    public final void applyModel(String productModels) {
        int visibility;
        // Whole names are compared, so a plain model is not taken for its listed variants.
        boolean hasModels = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", productModels);
        if (hasModels) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        this.headLayout.setVisibility(visibility);

        for (int i = 0; i < 8; ++i) {
            this.partLayouts[i].setVisibility(visibility);
        }

        // Starting at 1 leaves part 1's value lines out of the model check.
        for (int i = 1; i < 8; ++i) {
            this.resetArmLines[i].setVisibility(visibility);
            this.readyArmLines[i].setVisibility(visibility);
        }

    }

    /**
     * For each of eight schedules, adds a numbered index cell and a schedule row, then adds eight
     * reset-arm lines and eight ready-arm lines; each inflated widget is stored in the array slot
     * for its index.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_auto_arming, container, false);
        ViewGroup group = contentView.findViewById(R.id.autoArmingTimeList);
        // One listener instance, built with mode 5 and this fragment, is attached to all sixteen
        // arming and disarm time views.
        ClickListener timeClickListener = new ClickListener(5, this);
        this.headLayout = contentView.findViewById(R.id.layoutPartHead);
        ViewGroup indexList = contentView.findViewById(R.id.autoIndexList);

        int i;
        int j;
        // j is set to i + 1 at the end of the body, so this steps i from 0 to 7.
        for (i = 0; i < 8; i = j) {
            FrameLayout indexItem = (FrameLayout) inflater.inflate(R.layout.index_list_item, null);
            ((TextView) indexItem.findViewById(R.id.textSerial)).setText(String.valueOf(i + 1));
            indexList.addView(indexItem);
            View timeItem = inflater.inflate(R.layout.auto_arming_time_item, null);
            TextView timeView = timeItem.findViewById(R.id.textArmingTime);
            this.armingTimeViews[i] = timeView;
            timeView.setOnClickListener(timeClickListener);
            timeView = timeItem.findViewById(R.id.textDisarmTime);
            this.disarmTimeViews[i] = timeView;
            timeView.setOnClickListener(timeClickListener);

            int k;
            for (k = 0; k < 7; ++k) {
                this.weekCheckBoxes[i][k] = timeItem.findViewById(this.weekCheckIds[k]);
            }

            LinearLayout partList = timeItem.findViewById(R.id.layoutPartList);
            this.partLayouts[i] = partList;

            for (k = 0; k < 8; ++k) {
                // Part boxes are found through the first eight entries of the shared
                // DeviceModels.checkBoxIds table.
                this.partCheckBoxes[i][k] = timeItem.findViewById(DeviceModels.checkBoxIds[k]);
            }

            group.addView(timeItem);
            j = i + 1;
        }

        group = contentView.findViewById(R.id.layoutResetArm);
        ViewGroup readyArmGroup = contentView.findViewById(R.id.layoutReadyAutoArm);

        for (i = 0; i < 8; i = j) {
            this.resetArmLines[i] = (LinearLayout) inflater.inflate(R.layout.part_value_line_item, null);
            String label = this.getString(R.string.part);
            int partNo = i + 1;
            // For i = 2 the label is the part string, then 3, a space and the reset interval
            // string, with minutes as its unit.
            label = label + partNo + " " + this.getString(R.string.reset_arm_interval);
            ((TextView) this.resetArmLines[i].findViewById(R.id.textPart)).setText(label);
            ((TextView) this.resetArmLines[i].findViewById(R.id.textUnit)).setText(this.getString(R.string.minute));
            this.resetArmValues[i] = this.resetArmLines[i].findViewById(R.id.editPartValue);
            group.addView(this.resetArmLines[i]);
            // Ready-arm lines reuse the same line layout, but with the ready-arm label and seconds
            // as the unit.
            this.readyArmLines[i] = (LinearLayout) inflater.inflate(R.layout.part_value_line_item, null);
            label = this.getString(R.string.part) + partNo + " " + this.getString(R.string.ready_arm_time);
            ((TextView) this.readyArmLines[i].findViewById(R.id.textPart)).setText(label);
            ((TextView) this.readyArmLines[i].findViewById(R.id.textUnit)).setText(this.getString(R.string.second));
            this.readyArmValues[i] = this.readyArmLines[i].findViewById(R.id.editPartValue);
            readyArmGroup.addView(this.readyArmLines[i]);
            j = i + 1;
        }

        return contentView;
    }

    /**
     * Reads every widget into a new ParamMap and sends it with a single writeConfig call; apart
     * from the colon split nothing is checked, so every key gets a value, empty when a time cannot
     * be split.
     */
    @Override
    public final void collectConfig() {
        ParamMap paramMap = new ParamMap();

        int i;
        int value;
        String[] timeParts;
        for (i = 0; i < 8; ++i) {
            // A time such as 07:30 splits into two parts and becomes 7 * 60 + 30 = 450 minutes;
            // text without exactly one colon, including empty text, which splits into one part,
            // writes empty values instead.
            timeParts = this.armingTimeViews[i].getText().toString().split(":");
            if (timeParts.length == 2) {
                value = AppUtils.parseRadix(10, timeParts[0]) * 60 + AppUtils.parseRadix(10, timeParts[1]);
                String minutes = String.valueOf(value);
                String key = KeyUtil.indexedKey(i, "arming_time");
                // The same minute count goes under both the long and the short key name.
                paramMap.put(key, minutes);
                String shortKey = KeyUtil.indexedKey(i, "at");
                paramMap.put(shortKey, minutes);
            } else {
                paramMap.put(KeyUtil.indexedKey(i, "arming_time"), "");
                paramMap.put("at" + i, "");
            }

            timeParts = this.disarmTimeViews[i].getText().toString().split(":");
            if (timeParts.length == 2) {
                value = AppUtils.parseRadix(10, timeParts[0]) * 60 + AppUtils.parseRadix(10, timeParts[1]);
                String minutes = String.valueOf(value);
                String key = KeyUtil.indexedKey(i, "disarm_time");
                paramMap.put(key, minutes);
                String shortKey = KeyUtil.indexedKey(i, "dt");
                paramMap.put(shortKey, minutes);
            } else {
                paramMap.put(KeyUtil.indexedKey(i, "disarm_time"), "");
                paramMap.put("dt" + i, "");
            }

            // Reset before building the weekday mask, since value still holds the disarm minutes.
            value = 0;

            for (int k = 0; k < 7; ++k) {
                if (this.weekCheckBoxes[i][k].isChecked()) {
                    // Weekday k sets bit k, so checking Monday and Friday gives 1 + 16 = 17.
                    value |= 1 << k;
                }
            }

            // %02X yields two upper-case hex digits, so 17 becomes 11; with only seven bits the
            // mask stays at or below 7F.
            String weekHex = String.format("%02X", value);
            String weekKey = KeyUtil.indexedKey(i, "arm_in_week");
            paramMap.put(weekKey, weekHex);
            String weekShortKey = KeyUtil.indexedKey(i, "aw");
            paramMap.put(weekShortKey, weekHex);
            // Reset again before building the part mask.
            value = 0;

            for (int l = 0; l < 8; ++l) {
                if (this.partCheckBoxes[i][l].isChecked()) {
                    // Eight parts fill a whole byte, so all boxes checked gives FF.
                    value |= 1 << l;
                }
            }

            String partKey = KeyUtil.indexedKey(i, "auto_part");
            String partHex = String.format("%02X", value);
            paramMap.put(partKey, partHex);
            partKey = KeyUtil.indexedKey(i, "ap");
            paramMap.put(partKey, partHex);
        }

        for (i = 0; i < 8; ++i) {
            String suffix;
            // Part 0 uses the bare names rearming_time and rt, while later parts append their
            // index, so i = 2 uses rearming_time2 and rt2.
            if (i == 0) {
                suffix = "";
            } else {
                suffix = String.valueOf(i);
            }

            String resetKey = "rearming_time" + suffix;
            String resetShortKey = "rt" + suffix;
            String resetValue = this.resetArmValues[i].getText().toString();
            paramMap.put(resetKey, resetValue);
            paramMap.put(resetShortKey, resetValue);
            // Ready-arm values get one key each, ra followed by the index starting at ra0, and are
            // stored exactly as typed.
            paramMap.put("ra".concat(String.valueOf(i)), this.readyArmValues[i].getText().toString());
        }

        this.writeConfig(paramMap, false);
    }

    /**
     * Refreshes every widget from the received values, the reverse of collectConfig; each lookup
     * passes the long and short key names, and a null result becomes an empty string before
     * parsing or display.
     */
    @Override
    public void onValueReceive() {
        for (int i = 0; i < 8; ++i) {
            String armingText = this.readFirstValue(KeyUtil.indexedKey(i, "arming_time"), KeyUtil.indexedKey(i, "at"));
            if (armingText == null) {
                armingText = "";
            }

            // Times arrive as decimal minutes since midnight.
            int armingMinutes = AppUtils.parseRadix(10, armingText);
            String disarmText = this.readFirstValue(KeyUtil.indexedKey(i, "disarm_time"), KeyUtil.indexedKey(i, "dt"));
            if (disarmText == null) {
                disarmText = "";
            }

            int disarmMinutes = AppUtils.parseRadix(10, disarmText);
            String weekText = this.readFirstValue(KeyUtil.indexedKey(i, "arm_in_week"), KeyUtil.indexedKey(i, "aw"));
            if (weekText == null) {
                weekText = "";
            }

            // The week mask is read as hex, so 11 gives 17.
            int weekBits = AppUtils.parseRadix(16, weekText);
            // Splits minutes back into hours and minutes: 450 gives 450 / 60 = 7 and 450 % 60 =
            // 30, shown as 07:30.
            this.armingTimeViews[i].setText(String.format("%02d:%02d", armingMinutes / 60, armingMinutes % 60));
            this.disarmTimeViews[i].setText(String.format("%02d:%02d", disarmMinutes / 60, disarmMinutes % 60));

            for (int k = 0; k < 7; ++k) {
                // Box k is checked only when bit k is set; with 17 that is boxes 0 and 4, Monday
                // and Friday.
                this.weekCheckBoxes[i][k].setChecked((1 << k & weekBits) != 0);
            }

            String partText = this.readFirstValue(KeyUtil.indexedKey(i, "auto_part"), KeyUtil.indexedKey(i, "ap"));
            if (partText == null) {
                partText = "";
            }

            int partBits = AppUtils.parseRadix(16, partText);

            for (int k = 0; k < 8; ++k) {
                // Part boxes are decoded the same way, one bit per part.
                this.partCheckBoxes[i][k].setChecked((1 << k & partBits) != 0);
            }
        }

        for (int i = 0; i < 8; ++i) {
            String suffix;
            if (i == 0) {
                suffix = "";
            } else {
                suffix = String.valueOf(i);
            }

            TextView valueView = this.resetArmValues[i];
            // The key suffix rule matches collectConfig: none for part 0, the index for the others.
            String text = this.readFirstValue("rearming_time" + suffix, "rt" + suffix);
            if (text == null) {
                text = "";
            }

            valueView.setText(text);
            valueView = this.readyArmValues[i];
            // Ready-arm values are looked up under a single key name.
            text = this.readFirstValue(KeyUtil.indexedKey(i, "ra"));
            if (text == null) {
                text = "";
            }

            valueView.setText(text);
        }

    }
}
