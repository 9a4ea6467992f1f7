/*
 * Shows 50 fingerprint slots and converts their widgets to and from hex bitmask config values.
 * Each slot has two enrol-enable boxes, two registered labels, three arm permission boxes and
 * eight partition boxes. onCreateView must run first: it inflates one row per slot and fills the
 * widget arrays. onValueReceive reads fp_enable, fp_valid, fp_perm and fp_part for each slot and
 * copies bit j of each value onto widget j. collectConfig packs the boxes back into two-digit hex
 * strings, each stored under both a long indexed key and a short key. applyModel only shows or
 * hides the partition column.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import com.conwin.songjian.otgserialconfig.R;
import data.ParamMap;
import app.common.KeyUtil;

public class FingerPrintFragment extends BaseConfigFragment {
    /**
     * Array position is the bit position: checkArm is bit 0, checkDisarm bit 1, checkForceArm bit
     * 2.
     */
    public final int[] armCheckIds = {
            R.id.checkArm,
            R.id.checkDisarm,
            R.id.checkForceArm
    };

    private final int CNT = 50;
    private final int ITEM_CNT = 2;
    /**
     * Eight partitions fill exactly one byte, so every mask fits the two hex digits that "%02X"
     * produces, up to "FF".
     */
    private final int PART_CNT = 8;

    public final CheckBox[][] permChecks = new CheckBox[CNT][armCheckIds.length]; //防区操作权限
    public final CheckBox[][] enableChecks = new CheckBox[CNT][ITEM_CNT]; //是否启用指纹录入

    /**
     * Index j here is bit j of fp_enable. The same index in stateTextIds is bit j of fp_valid.
     */
    public final int[] enableCheckIds = {
            R.id.checkFpEnable1,
            R.id.checkFpEnable2
    };

    public final TextView[][] validTexts = new TextView[CNT][ITEM_CNT]; //指纹是否已录入

    public final int[] stateTextIds = {
            R.id.textStateFp1,
            R.id.textStateFp2
    };

    public final LinearLayout[] partLayouts = new LinearLayout[CNT]; //分区选择布局

    public final CheckBox[][] partChecks = new CheckBox[CNT][PART_CNT]; //分区操作权限

    public LinearLayout partHeadLayout;

    /**
     * 仅支持分区的型号显示分区选项
     */
    @Override
    public final void applyModel(String modelName) {
        int[] checkBoxIds = DeviceModels.checkBoxIds;
        // Listed models, compared by whole name, count as supported.
        boolean supported = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", modelName);
        // GONE rather than INVISIBLE, so the hidden column takes no space in the row.
        int visible = supported ? View.VISIBLE : View.GONE;

        // Hiding only changes visibility. collectConfig still writes fp_part from the hidden boxes.
        partHeadLayout.setVisibility(visible);

        for (int i = 0; i < CNT; i++) {
            partLayouts[i].setVisibility(visible);
        }
    }

    /**
     * Example for one slot: both enable boxes checked gives 0b11, written as "03". Arm and
     * ForceArm checked gives bits 0 and 2, which is 5, written as "05". All eight partitions
     * checked gives "FF". Only slot settings are sent, in a new map.
     */
    @Override
    public final void collectConfig() {
        ParamMap config = new ParamMap();

        for (int i = 0; i < CNT; i++) {
            int result = 0;

            for (int j = 0; j < ITEM_CNT; j++) {
                if (enableChecks[i][j].isChecked()) {
                    result |= 1 << j;
                }
            }

            String configVal = String.format("%02X", result);

            String configName = KeyUtil.indexedKey(i, "fp_enable");
            String shortName = "fe" + i;

            config.put(configName, configVal);
            config.put(shortName, configVal);

            // Reset before each group so bits from the previous mask do not carry into the next.
            result = 0;

            for (int j = 0; j < armCheckIds.length; j++) {
                if (permChecks[i][j].isChecked()) {
                    result |= 1 << j;
                }
            }

            configVal = String.format("%02X", result);

            configName = KeyUtil.indexedKey(i, "fp_perm");
            shortName = "fm" + i;

            config.put(configName, configVal);
            config.put(shortName, configVal);

            result = 0;

            for (int j = 0; j < PART_CNT; j++) {
                if (partChecks[i][j].isChecked()) {
                    result |= 1 << j;
                }
            }

            configVal = String.format("%02X", result);

            configName = KeyUtil.indexedKey(i, "fp_part");
            shortName = "fp" + i;

            config.put(configName, configVal);
            config.put(shortName, configVal);
        }

        writeConfig(config, false);
    }

    /**
     * Each long/short key pair goes to readFirstValue, and a null result becomes an empty string
     * before hex parsing. Bit j of the parsed value drives widget j. For example, fp_perm "06" is
     * 0b110, so Disarm and ForceArm end up checked and Arm unchecked.
     */
    @Override
    public void onValueReceive() {
        for (int i = 0; i < CNT; i++) {
            String configName = KeyUtil.indexedKey(i, "fp_enable");
            String shortName = KeyUtil.indexedKey(i, "fe");

            String valStr = readFirstValue(configName, shortName);

            if (valStr == null) {
                valStr = "";
            }

            int val = AppUtils.parseRadix(16, valStr);

            for (int j = 0; j < ITEM_CNT; j++) {
                enableChecks[i][j].setChecked((1 << j & val) != 0);
            }

            // fp_valid is only displayed here. collectConfig never writes it back.
            configName = KeyUtil.indexedKey(i, "fp_valid");
            shortName = KeyUtil.indexedKey(i, "fv");

            valStr = readFirstValue(configName, shortName);

            if (valStr == null) {
                valStr = "";
            }

            val = AppUtils.parseRadix(16, valStr);

            for (int j = 0; j < ITEM_CNT; j++) {
                // An unset bit writes an empty string, which clears a "registered" label left from
                // an earlier read.
                validTexts[i][j].setText((1 << j & val) != 0 ? getString(R.string.registered) : "");
            }

            configName = KeyUtil.indexedKey(i, "fp_perm");
            shortName = KeyUtil.indexedKey(i, "fm");

            valStr = readFirstValue(configName, shortName);

            if (valStr == null) {
                valStr = "";
            }

            val = AppUtils.parseRadix(16, valStr);

            for (int j = 0; j < armCheckIds.length; j++) {
                permChecks[i][j].setChecked((1 << j & val) != 0);
            }

            configName = KeyUtil.indexedKey(i, "fp_part");
            shortName = KeyUtil.indexedKey(i, "fp");

            valStr = readFirstValue(configName, shortName);

            if (valStr == null) {
                valStr = "";
            }

            val = AppUtils.parseRadix(16, valStr);

            for (int j = 0; j < PART_CNT; j++) {
                partChecks[i][j].setChecked((1 << j & val) != 0);
            }
        }
    }

    /**
     * Builds two parallel columns, one row per slot in each: a numbered index column and the
     * editable rows. Row i's widgets land at index i of every array.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_finger_print, container, false);

        LinearLayout indexListLayout = rootView.findViewById(R.id.fpIndexList);
        LinearLayout listLayout = rootView.findViewById(R.id.fpList);

        partHeadLayout = rootView.findViewById(R.id.layoutPartHead);

        for (int i = 0; i < CNT; i++) {
            View item = inflater.inflate(R.layout.index_list_item, null);
            TextView textSerial = item.findViewById(R.id.textSerial);

            // Labels are 1-based, while the arrays and the key indices stay 0-based.
            textSerial.setText(String.valueOf(i + 1));
            indexListLayout.addView(item);

            item = inflater.inflate(R.layout.finger_print_list_item, null);

            // partLayouts and partChecks must be filled for every row before applyModel or
            // collectConfig runs, or they dereference null.
            LinearLayout partLayout = item.findViewById(R.id.layoutPartList);
            partLayouts[i] = partLayout;

            for (int j = 0; j < PART_CNT; j++) {
                // Partition box j comes from DeviceModels.checkBoxIds[j] and maps to bit j of
                // fp_part. That array must hold at least PART_CNT ids.
                partChecks[i][j] = item.findViewById(DeviceModels.checkBoxIds[j]);
            }

            for (int j = 0; j < armCheckIds.length; j++) {
                permChecks[i][j] = item.findViewById(armCheckIds[j]);
            }

            for (int j = 0; j < ITEM_CNT; j++) {
                enableChecks[i][j] = item.findViewById(enableCheckIds[j]);
                validTexts[i][j] = item.findViewById(stateTextIds[j]);
            }

            listLayout.addView(item);
        }

        return rootView;
    }
}
