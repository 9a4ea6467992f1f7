/*
 * Shows 36 numbered rows, each with a mode spinner, restore time, normal-connect box, start and
 * end times, eight part boxes, an all-parts box, an RF id and an online label, and moves their
 * values to and from a flat parameter map. onCreateView inflates every row once and caches its
 * widgets in per-row arrays. applyModel picks the mode list, the active row count and the visible
 * columns for a model string; collectConfig writes the active rows to the map and onValueReceive
 * fills them back. partCount, set only by applyModel, bounds both loops, so rows past it are
 * neither written nor read.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.StorageUtils;
import app.util.AppUtils;
import com.conwin.songjian.otgserialconfig.R;
import com.conwin.songjian.view.TimeTextView;
import data.ParamMap;
import app.common.KeyUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PoFragment extends BaseConfigFragment {

    /**
     * Number of active rows, from 0 to 36; it stays 0 until applyModel runs, so collectConfig and
     * onValueReceive do nothing before that.
     */
    public int partCount;
    
    public LinearLayout poListLayout;
    
    /**
     * Row widgets live in parallel arrays of 36: index i holds row i's widget in every array, and
     * the parameter keys use the same zero-based i.
     */
    public final TextView[] indexTexts = new TextView[36];
    public final View[] itemViews = new View[36];
    public final Spinner[] modeSpinners = new Spinner[36];
    public final EditText[] restoreTimeInputs = new EditText[36];
    public final CheckBox[] normalConnectBoxes = new CheckBox[36];
    public final TimeTextView[] startTimeViews = new TimeTextView[36];
    public final TimeTextView[] endTimeViews = new TimeTextView[36];
    
    /**
     * Indexed as [row][bit]; box j stands for bit j of the row's part mask.
     */
    public final CheckBox[][] partBoxes = new CheckBox[36][8];
    public final CheckBox[] allPartsBoxes = new CheckBox[36];
    public final EditText[] rfIdInputs = new EditText[36];
    public final TextView[] onlineTexts = new TextView[36];
    
    public LinearLayout partLayout;
    public LinearLayout timeHeadLayout;
    public LinearLayout rfHeadLayout;
    public TextView normalConnectText;
    public TextView poModeText;
    public TextView reportFaultText;
    public final CheckBox[] reportFaultBoxes = new CheckBox[36];
    public LinearLayout extendParamHeadLayout;
    public final LinearLayout[] extendParamLayouts = new LinearLayout[36];
    public final LinearLayout[] timeLayouts = new LinearLayout[36];
    public final LinearLayout[] rfLayouts = new LinearLayout[36];
    public final LinearLayout[] partListLayouts = new LinearLayout[36];

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // Must run before applyModel, collectConfig or onValueReceive, since all three index the
        // arrays filled here and would meet null entries otherwise.
        View view = inflater.inflate(R.layout.fragment_po, container, false);
        poListLayout = view.findViewById(R.id.poList);
        LinearLayout poIndexList = view.findViewById(R.id.poIndexList);
        normalConnectText = view.findViewById(R.id.textNormalConnect);
        poModeText = view.findViewById(R.id.textPoMode);
        extendParamHeadLayout = view.findViewById(R.id.layoutExtendParamHead);
        partLayout = view.findViewById(R.id.layoutPoPart);
        timeHeadLayout = view.findViewById(R.id.layoutPoTimeHead);
        rfHeadLayout = view.findViewById(R.id.layoutPoRfHead);
        reportFaultText = view.findViewById(R.id.textPoReportFault);
        for (int i = 0; i < 36; i++) {
            FrameLayout viewIndex = (FrameLayout) inflater.inflate(R.layout.index_list_item, null);
            indexTexts[i] = viewIndex.findViewById(R.id.textSerial);
            // Labels are one-based, so row 0 shows 1 and row 35 shows 36.
            indexTexts[i].setText(String.valueOf(i + 1));
            poIndexList.addView(viewIndex);
            itemViews[i] = inflater.inflate(R.layout.po_list_item, null);
            modeSpinners[i] = itemViews[i].findViewById(R.id.spinnerPoMode);
            restoreTimeInputs[i] = itemViews[i].findViewById(R.id.textPoRestoreTime);
            normalConnectBoxes[i] = itemViews[i].findViewById(R.id.checkNormalConnect);
            startTimeViews[i] = itemViews[i].findViewById(R.id.textPoStartTime);
            endTimeViews[i] = itemViews[i].findViewById(R.id.textPoEndTime);
            reportFaultBoxes[i] = itemViews[i].findViewById(R.id.checkPoReportFault);
            rfIdInputs[i] = itemViews[i].findViewById(R.id.editPoRfID);
            onlineTexts[i] = itemViews[i].findViewById(R.id.textPoOnline);
            partListLayouts[i] = itemViews[i].findViewById(R.id.layoutPartList);
            for (int j = 0; j < 8; j++) {
                // Assumes DeviceModels.checkBoxIds holds at least eight ids, one per bit of the
                // part mask.
                partBoxes[i][j] = itemViews[i].findViewById(DeviceModels.checkBoxIds[j]);
            }
            allPartsBoxes[i] = itemViews[i].findViewById(R.id.checkAllPartsArm);
            extendParamLayouts[i] = itemViews[i].findViewById(R.id.layoutExtendParam);
            timeLayouts[i] = itemViews[i].findViewById(R.id.layoutPoTime);
            rfLayouts[i] = itemViews[i].findViewById(R.id.layoutPoRf);
            // Rows are added in index order, so list position matches array index.
            poListLayout.addView(itemViews[i]);
        }
        // Sets an initial layout before a real model arrives. This string matches no count rule,
        // so all 36 rows show; the part columns wait for the real model.
        applyModel("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216");
        return view;
    }

    @Override
    public final void collectConfig() {
        ParamMap map = new ParamMap();
        // Covers only the active rows; hidden rows past partCount keep their widgets but send
        // nothing.
        for (int i = 0; i < partCount; i++) {
            // The mode is stored as the spinner position, so it depends on the order of the mode
            // array picked in applyModel.
            String mode = String.valueOf(modeSpinners[i].getSelectedItemPosition());
            map.put(KeyUtil.indexedKey(i, "po_mode"), mode);
            // Most values are written under both a long key and a short alias, and onValueReceive
            // asks for the same pairs.
            map.put(KeyUtil.indexedKey(i, "P"), mode);
            String restoreTime = restoreTimeInputs[i].getText().toString();
            // Some long keys are built by string concatenation and others with KeyUtil.indexedKey;
            // a key changed here needs the matching read in onValueReceive changed too.
            map.put("po_rst_time" + i, restoreTime);
            map.put(KeyUtil.indexedKey(i, "pr"), restoreTime);
            // Normal-connect has only this one key, with no short alias.
            map.put("po_is_nc" + i,
                normalConnectBoxes[i].isChecked() ? "1" : "0");
            String startHour = startTimeViews[i].getHourString();
            map.put("po_start_hr" + i, startHour);
            map.put(KeyUtil.indexedKey(i, "pS"), startHour);
            String startMinute = startTimeViews[i].getMinuteString();
            map.put("po_start_min" + i, startMinute);
            map.put(KeyUtil.indexedKey(i, "ps"), startMinute);
            String endHour = endTimeViews[i].getHourString();
            map.put("po_end_hr" + i, endHour);
            map.put(KeyUtil.indexedKey(i, "pE"), endHour);
            String endMinute = endTimeViews[i].getMinuteString();
            map.put("po_end_min" + i, endMinute);
            map.put(KeyUtil.indexedKey(i, "pe"), endMinute);
            
            // one bit per checked part
            int part = 0;
            for (int j = 0; j < 8; j++) {
                if (partBoxes[i][j].isChecked()) {
                    part |= (1 << j);
                }
            }
            // Two uppercase hex digits: boxes 0 and 3 checked give 1 + 8 = 9, written "09"; all
            // eight checked give 255, written "FF".
            String partHex = String.format("%02X", part);
            map.put(KeyUtil.indexedKey(i, "po_part"), partHex);
            map.put(KeyUtil.indexedKey(i, "pp"), partHex);
            // All-parts is a separate flag, not derived from the eight part boxes.
            String allParts = allPartsBoxes[i].isChecked() ? "1" : "0";
            map.put(KeyUtil.indexedKey(i, "po_all_part"), allParts);
            map.put(KeyUtil.indexedKey(i, "pA"), allParts);
            String rfId = rfIdInputs[i].getText().toString();
            map.put(KeyUtil.indexedKey(i, "pi"), rfId);
            map.put(KeyUtil.indexedKey(i, "pi"), rfId);
        }
        // Hands the whole map over in one call, together with whether the host's current model is
        // in the CN6808 family.
        writeConfig(map, DeviceModels.isCn6808Family(host.getModel()));
    }
    
    @Override
    public void onValueReceive() {
        // Bounded by partCount like collectConfig, so values for rows past the active count are
        // ignored.
        for (int i = 0; i < partCount; i++) {
            // Reads the long key together with its short alias, the same pair collectConfig writes.
            String value = readFirstValue(KeyUtil.indexedKey(i, "po_mode"), KeyUtil.indexedKey(i, "P"));
            // Missing values become empty strings before use; for the time labels this keeps a
            // missing hour or minute from printing as "null" in the joined text.
            if (value == null) {
                value = "";
            }
            int mode = AppUtils.parseRadix(10, value);
            // The number is taken as a spinner position, the same index collectConfig saves.
            AppUtils.setSpinnerSelection(modeSpinners[i], mode);
            value = readFirstValue(KeyUtil.indexedKey(i, "po_rst_time"), KeyUtil.indexedKey(i, "pr"));
            if (value == null) {
                value = "";
            }
            restoreTimeInputs[i].setText(value);
            value = readFirstValue(KeyUtil.indexedKey(i, "po_is_nc"));
            if (value == null) {
                value = "";
            }
            // Any nonzero number checks the box, matching the "1" or "0" written by collectConfig.
            normalConnectBoxes[i].setChecked(AppUtils.parseRadix(10, value) != 0);
            String hour = readFirstValue(KeyUtil.indexedKey(i, "po_start_hr"), KeyUtil.indexedKey(i, "pS"));
            if (hour == null) {
                hour = "";
            }
            String minute = readFirstValue("po_start_min" + i, KeyUtil.indexedKey(i, "ps"));
            if (minute == null) {
                minute = "";
            }
            // Joined as hour:minute; with both parts missing the label reads just ":".
            startTimeViews[i].setText(hour + ":" + minute);
            hour = readFirstValue(KeyUtil.indexedKey(i, "po_end_hr"), KeyUtil.indexedKey(i, "pE"));
            if (hour == null) {
                hour = "";
            }
            minute = readFirstValue("po_end_min" + i, KeyUtil.indexedKey(i, "pe"));
            if (minute == null) {
                minute = "";
            }
            endTimeViews[i].setText(hour + ":" + minute);
            value = readFirstValue("po_part"+i, KeyUtil.indexedKey(i, "pp"));
            if (value == null) {
                value = "";
            }
            // The hex text is parsed back into the mask and bit j sets box j, the reverse of
            // collectConfig: "09" checks boxes 0 and 3.
            int part = AppUtils.parseRadix(16, value);
            for (int j = 0; j < 8; j++) {
                partBoxes[i][j].setChecked((part & (1 << j)) != 0);
            }
            value = readFirstValue(KeyUtil.indexedKey(i, "po_all_part"), KeyUtil.indexedKey(i, "pA"));
            if (value == null) {
                value = "";
            }
            allPartsBoxes[i].setChecked(AppUtils.parseRadix(10, value) != 0);
            // The RF id is read only under this key, with no alias.
            String id = readFirstValue("pi" + i);
            if (id == null) {
                id = "";
            }
            rfIdInputs[i].setText(id);
            String online = readFirstValue("po_online" + i, KeyUtil.indexedKey(i, "pl"));
            if (online == null) {
                online = "";
            }
            int online_flag = AppUtils.parseRadix(10, online);
            // For 15-character ids a nonzero flag is shown as a level: flag 40 gives (40 - 2) * 2
            // = 76, shown as "-76dBm"; zero shows the offline text.
            if (id.length() == 15) {
                // ids of length 15 show the signal level in dBm
                online = online_flag != 0 ? "-" + (online_flag - 2) * 2 + "dBm"
                    : getString(R.string.offline);
            } else {
                // Other ids show only online or offline, by whether the flag is nonzero.
                online = (online_flag == 0 ? getString(R.string.offline) : getString(R.string.online));
            }
            onlineTexts[i].setText(online);
            // The background follows the flag alone, so a 15-character id showing a level still
            // gets the online color.
            onlineTexts[i].setBackgroundColor(getResources().getColor(
                online_flag == 0
                    ? R.color.offline_color
                    : R.color.online_color
            ));
        }
    }

    @Override
    public final void applyModel(String model) {
        // Logs every call, including an empty model that returns right away.
        StorageUtils.logInfo("PoFragment", "onModelReceive [%s]", model);
        // Needed because every string contains the empty string: without this return, "" would
        // match the first list and every later one.
        if (model.isEmpty()) return;
        int resource;
        // Lists are space-separated and tested with String.contains, so any substring matches:
        // "CN4501" matches here, but so would "CN45".
        if ("CN4101 CN4501".contains(model)) {
            resource = R.array.po_mode_caller;
        } else if (model.equals("CN3122")) {
            // This one branch compares the whole model string exactly.
            resource = R.array.po_mode_cn3122;
        } else if ("CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591 CN4202 CN4203 CN6802".contains(model)) {
            resource = R.array.po_mode_cn4201;
        } else if ("CN1220 CM3002 CN1301 CN1420 CN1320 CN1320H".contains(model)) {
            resource = R.array.po_mode_cn1220;
        } else if (DeviceModels.isCn6808Family(model)) {
            resource = R.array.po_mode_linux_dev;
        } else {
            // Models matching none of the lists above fall back to this mode array.
            resource = R.array.po_mode_cn4216;
        }
        String[] poModes = getResources().getStringArray(resource);
        // these models list modes 12 and 14 in the opposite order
        if ("CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN4108 CN4208 IA3008 CN4208S TS1106GT-W-AS-8".contains(model)) {
            String temp = poModes[12];
            poModes[12] = poModes[14];
            poModes[14] = temp;
        }
        // One adapter is shared by every active spinner; the array is copied into an ArrayList so
        // the adapter's list can grow or shrink, which the fixed-size list from Arrays.asList
        // would not allow.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            getActivity(),
            android.R.layout.simple_spinner_item,
            0,
            new ArrayList<>(Arrays.asList(poModes))
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Passing 36 makes the full grid the default for unlisted models.
        this.partCount = modelPoCount(36, model);
        int i;
        for (i = 0; i < partCount; i++) {
            // The old position is read before the adapter is replaced and restored only if the new
            // list is long enough: position 20 survives a switch to a 25-entry list but not to a
            // 15-entry one.
            int selected = modeSpinners[i].getSelectedItemPosition();
            modeSpinners[i].setAdapter(adapter);
            if (selected < adapter.getCount()) {
                modeSpinners[i].setSelection(selected);
            }
            itemViews[i].setVisibility(View.VISIBLE);
            indexTexts[i].setVisibility(View.VISIBLE);
        }
        // Rows past the count are hidden together with their index labels, so a later model with
        // more rows shows them again.
        for (i = partCount; i < 36; i++) {
            itemViews[i].setVisibility(View.GONE);
            indexTexts[i].setVisibility(View.GONE);
        }
        for (i = 0; i < partCount; i++) {
            // Report-fault boxes are read-only here and are never written by collectConfig.
            reportFaultBoxes[i].setEnabled(false);
        }
        // The next three blocks hide or show these columns over all 36 rows, so a later model shows
        // again what an earlier one hid.
        if ("CN1301 CN1220 CN1420 CN1320 CN1320H CM3002 CN1225 CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591 CN4202 CN4203 CN6802".contains(model)) {
            reportFaultText.setVisibility(View.GONE);
            for (i = 0; i < 36; i++) {
                reportFaultBoxes[i].setVisibility(View.GONE);
            }
        } else {
            reportFaultText.setVisibility(View.VISIBLE);
            for (i = 0; i < 36; i++) {
                reportFaultBoxes[i].setVisibility(View.VISIBLE);
            }
        }
        if ("CN4101 CN0082 RC8021 CN0082H CN0082E CN0082P CN0082PC CN0542 RP8022 CN0542H CN0542P CN0542PC CN0542E CN0542H CN0564 OM8028 CN0564H CN0564E CN0564H CN0568 CN0568R CN0568RE CN0568RH CN0568E CN0568H CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591 CN4202 CN4203 CN6802 CN4501 CN6808 CN6808-F CN6809 CN6809-F".contains(model)) {
            extendParamHeadLayout.setVisibility(View.GONE);
            for (i = 0; i < 36; i++) {
                extendParamLayouts[i].setVisibility(View.GONE);
            }
        } else {
            extendParamHeadLayout.setVisibility(View.VISIBLE);
            for (i = 0; i < 36; i++) {
                extendParamLayouts[i].setVisibility(View.VISIBLE);
            }
        }
        // near is reused below: the same models that hide the mode column show the normal-connect
        // column.
        boolean near = "CN0082 RC8021 CN0082H CN0082E CN0082P CN0082PC CN0542 RP8022 CN0542H CN0542P CN0542PC CN0542E CN0542H CN0564 OM8028 CN0564H CN0564E CN0564H CN0568 CN0568R CN0568RE CN0568RH CN0568E CN0568H ".contains(model);
        if (near) {
            poModeText.setVisibility(View.GONE);
            for (i = 0; i < 36; i++) {
                modeSpinners[i].setVisibility(View.GONE);
            }
        } else {
            poModeText.setVisibility(View.VISIBLE);
            for (i = 0; i < 36; i++) {
                modeSpinners[i].setVisibility(View.VISIBLE);
            }
        }
        int visibility1 = near ? View.VISIBLE : View.GONE;
        // Part columns show only when DeviceModels.isListed accepts the model for this list.
        int visibility2 = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model)
            ? View.VISIBLE
            : View.GONE;
        // Time and RF columns follow the same list plus any model matching the CN0590 list by
        // substring.
        int visibility3 = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model)
            || "CN0590 CN0590S CN0590C CN0590E CN0590H".contains(model)
            ? View.VISIBLE
            : View.GONE;
        normalConnectText.setVisibility(visibility1);
        partLayout.setVisibility(visibility2);
        timeHeadLayout.setVisibility(visibility3);
        rfHeadLayout.setVisibility(visibility3);
        // Applied to all 36 rows, hidden ones included, so a row that becomes active later already
        // has the right columns.
        for (i = 0; i < 36; i++) {
            normalConnectBoxes[i].setVisibility(visibility1);
            partListLayouts[i].setVisibility(visibility2);
            allPartsBoxes[i].setVisibility(visibility2);
            timeLayouts[i].setVisibility(visibility3);
            rfLayouts[i].setVisibility(visibility3);
        }
    }

    /**
     * Returns the number of active rows for a model, or count when no list matches. The checks run
     * in order and match substrings, so order matters: "CN6808" is a substring of "CN6808-P" in
     * the 34-row list, and only because the 2-row check comes first does CN6808 get 2.
     */
    public static int modelPoCount(int count, String model) {
        if ("CN1220 CM3002 CN1225 CN1020".contains(model)) {
            return 3;
        } else if ("CN6808 CN6808-F CN6809 CN6809-F CN6808-E".contains(model)) {
            return 2;
        } else if ("CN4008 CN4208 CN4108 CN6808-P CN6809-P CN6812-P CN4208S TS1106GT-W-AS-8 CN4008D RMCN4008D IA1008 IA3008 LH8864 CN4008E".contains(model)) {
            // Example: "CN4208S" misses the two lists above and matches here, giving 34.
            return 34;
        } else if ("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001".contains(model)) {
            return 32;
        } else if ("CN6816 CN6816-C".contains(model)) {
            return 35;
        } else if ("CN1301 CN4201 CN0591 CN4202 CN4203 CN6802".contains(model)) {
            // CN0591 returns 1 here, while CN0590 passes this list and gets 8 below.
            return 1;
        } else if ("CN0590 CN0590S CN0590C CN0590E CN0590H".contains(model)) {
            return 8;
        } else if ("CN0082 RC8021 CN0082H CN0082E CN0082P CN0082PC".contains(model)) {
            return 4;
        } else if ("CN0542 RP8022 CN0542H CN0542P CN0542PC CN0542E CN0542H".contains(model)) {
            return 2;
        } else if ("CN0564 OM8028 CN0564H CN0564E CN0564H CN0568 CN0568R CN0568RE CN0568RH CN0568E CN0568H".contains(model)) {
            return 1;
        } else if ("CN4101 CN4501".contains(model)) {
            return 3;
        } else if ("CN1420 CN1320 CN1320H".contains(model)) {
            return 2;
        }
        return count;
    }
}
