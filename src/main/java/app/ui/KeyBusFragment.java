/*
 * Shows a form of checkboxes, text fields, time views and spinners for one group of device
 * settings, and turns it into key/value strings and back. onCreateView builds every widget,
 * including 8 account rows, 3 gate rows and 132 part spinners, and then calls applyModel with a
 * default model; the other methods use those widget fields, so they rely on onCreateView having
 * run. collectConfig reads each widget into one ParamMap under fixed keys and passes it to
 * writeConfig; onValueReceive reads the same keys with readFirstValue and fills the widgets.
 * applyModel shows or hides sections and picks the io-mode list for the given model string.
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

import com.conwin.songjian.otgserialconfig.R;
import com.conwin.songjian.view.TimeTextView;

import app.common.KeyUtil;
import app.listener.ItemSelectListener;
import app.util.AppUtils;
import data.ParamMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyBusFragment extends BaseConfigFragment {
    /**
     * Ids of the four spinners inside each line_4_spinner_narrow row; spinner j of a row fills
     * position j of its group.
     */
    public static final int[] spinnerIds = new int[]{R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4};
    /**
     * settingKeys and checkIds are parallel arrays: entry i of one pairs with entry i of the
     * other. collectConfig indexes settingKeys by checkIds.length, so both need the same length and
     * order.
     */
    public static final String[] settingKeys = {"check_panel_fault", "is_vista20p", "cms40_ipm2"
            , "is_7400_lcd", "is_ip7400", "is_ck_super", "dsc_quick_arm"};

    public final int[] checkIds = {R.id.checkPanelFault, R.id.checkVista20P, R.id.checkCms40Ipm2
            , R.id.checkIs7400Lcd, R.id.checkIsIp7400, R.id.checkIsCkSuper, R.id.checkDscQuickArm};
    /**
     * Filled in checkIds order, so checkBoxes[i] is the box for settingKeys[i].
     */
    public final CheckBox[] checkBoxes = new CheckBox[checkIds.length];
    public CheckBox notAckCheck;
    public LinearLayout zoneAlarmPeriodLayout;
    /**
     * Box i stands for bit i of the zone_nc value, so the order of these ids fixes the bit order.
     */
    public final int[] zoneCheckIds = new int[]{R.id.checkZone1NC, R.id.checkZone2NC, R.id.checkZone3NC};
    public final CheckBox[] zoneCheckBoxes = new CheckBox[zoneCheckIds.length];
    public EditText consoleAddrEdit;
    public Spinner ioModeSpinner;
    /**
     * List resource now loaded into ioModeSpinner; it starts at 0, so the first applyModel call
     * always installs a list.
     */
    public int ioModeArrayRes;
    public EditText zoneStartEdit;
    public EditText zoneCidEdit;
    public EditText alarmPeriodEdit;
    public EditText firePanelPortEdit;
    public EditText firePanelTypeEdit;
    public TextView firePanelLinkView;
    /**
     * One field per part, written and read under panel_acct indexed 0 to 7.
     */
    public final EditText[] acctEdits = new EditText[8];
    public LinearLayout eventRecorderLayout;
    public LinearLayout notEventRecorderLayout;
    public LinearLayout panelGateLayout;
    public EditText gateOpenCidEdit;
    /**
     * gateOffTimeEdits and gateAlarmCidEdits are parallel: entry i of each comes from the same
     * inflated gate row.
     */
    public final EditText[] gateOffTimeEdits = new EditText[3];
    public final EditText[] gateAlarmCidEdits = new EditText[3];

    public TimeTextView zoneStartTime;
    public TimeTextView zoneEndTime;
    public final Spinner[] mkpSpinners = new Spinner[4];
    /**
     * 128 spinners built as 32 rows of four; mzpSpinners[i + j] is spinner j of the row starting
     * at i.
     */
    public final Spinner[] mzpSpinners = new Spinner[128];
    public CheckBox cms40PartsCheck;
    public LinearLayout partSettingsLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_key_bus, container, false);
        for (int i = 0; i < checkIds.length; i++) {
            checkBoxes[i] = view.findViewById(checkIds[i]);
        }
        notAckCheck = view.findViewById(R.id.checkNotAckKeyBus);
        zoneAlarmPeriodLayout = view.findViewById(R.id.layoutZoneAlarmPeriod);
        for (int i = 0; i < zoneCheckIds.length; i++) {
            zoneCheckBoxes[i] = view.findViewById(zoneCheckIds[i]);
        }

        consoleAddrEdit = view.findViewById(R.id.editConsoleAddr);
        ioModeSpinner = view.findViewById(R.id.spinnerIoMode);
        ioModeSpinner.setOnItemSelectedListener(new ItemSelectListener(3, this));

        zoneStartEdit = view.findViewById(R.id.editZoneStart);
        zoneCidEdit = view.findViewById(R.id.editZoneCid);
        alarmPeriodEdit = view.findViewById(R.id.editAlarmPeriod);
        firePanelPortEdit = view.findViewById(R.id.editFirePanelPort);
        firePanelTypeEdit = view.findViewById(R.id.editFirePanelType);
        firePanelLinkView = view.findViewById(R.id.editFirePanelLink);
        final LayoutInflater inflater1 = host.getLayoutInflater();
        notEventRecorderLayout = view.findViewById(R.id.layoutNotEventRecorder);
        eventRecorderLayout = view.findViewById(R.id.layoutEventRecorder);
        LinearLayout acctContainer = view.findViewById(R.id.layoutPanelAcct);
        for (int i = 0; i < acctEdits.length; i++) {
            // Rows are inflated without a parent and then added, so label and field are looked up
            // in the row before it is attached; labels count parts from 1.
            LinearLayout part = (LinearLayout) inflater1.inflate(R.layout.acct_list_item, null);
            ((TextView) part.findViewById(R.id.textPart)).setText(getString(R.string.part) + (i + 1));
            acctEdits[i] = part.findViewById(R.id.editAcct);
            acctContainer.addView(part);
        }

        // 门禁参数
        panelGateLayout = view.findViewById(R.id.layoutPanelGate);
        gateOpenCidEdit = view.findViewById(R.id.editGateOpenCid);
        LinearLayout alarmTimeContainer = view.findViewById(R.id.alarmTimeList);
        for (int i = 0; i < gateOffTimeEdits.length; i++) {
            // Each gate row is numbered from 1 while its fields go into array slot i.
            View part = inflater1.inflate(R.layout.gate_alarm_time_list_item, null);
            ((TextView) part.findViewById(R.id.textIndex)).setText(String.valueOf(i + 1));
            gateOffTimeEdits[i] = part.findViewById(R.id.editGateOffTime);
            gateAlarmCidEdits[i] = part.findViewById(R.id.editGateAlarmCid);
            alarmTimeContainer.addView(part);
        }

        zoneStartTime = view.findViewById(R.id.textZoneStartTime);
        zoneEndTime = view.findViewById(R.id.textZoneEndTime);
        List<String> entries = new ArrayList<>();
        // Spinner labels are "1".."4", but collectConfig stores the position 0..3, so the stored
        // value is one less than the label shown.
        for (int i = 0; i < 4; i++) {
            entries.add(String.format("%d", i + 1));
        }
        // One adapter serves all 132 part spinners, so its entries list is shared and any change
        // to it shows in every spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        LinearLayout panelIndexList = view.findViewById(R.id.keypadPartIndexList);
        LinearLayout panelList = view.findViewById(R.id.keypadPartList);

        View indexLayout = inflater.inflate(R.layout.index_list_item_wide, null);
        ((TextView) indexLayout.findViewById(R.id.textSerial)).setText(String.format("%d~%d", 1, 4));
        panelIndexList.addView(indexLayout);

        View layout = inflater.inflate(R.layout.line_4_spinner_narrow, null);
        for (int j = 0; j < 4; j++) {
            Spinner spinner = layout.findViewById(spinnerIds[j]);
            mkpSpinners[j] = spinner;
            spinner.setAdapter(adapter);
        }
        panelList.addView(layout);

        panelIndexList = view.findViewById(R.id.zonePartIndexList);
        panelList = view.findViewById(R.id.zonePartList);
        // i steps 0, 4, ... 124; at i = 4 the header reads 5~8 and the row's spinners fill
        // mzpSpinners[4] to [7].
        for (int i = 0; i < 128; i += 4) {
            indexLayout = inflater.inflate(R.layout.index_list_item_wide, null);
            ((TextView) indexLayout.findViewById(R.id.textSerial)).setText(String.format("%d~%d", i + 1, i + 4));
            panelIndexList.addView(indexLayout);

            layout = inflater.inflate(R.layout.line_4_spinner_narrow, null);
            for (int j = 0; j < 4; j++) {
                Spinner spinner = layout.findViewById(spinnerIds[j]);
                mzpSpinners[i + j] = spinner;
                spinner.setAdapter(adapter);
            }
            panelList.addView(layout);
        }
        partSettingsLayout = view.findViewById(R.id.layoutPartSettings);
        cms40PartsCheck = view.findViewById(R.id.checkCms40Parts);
        cms40PartsCheck.setOnCheckedChangeListener(new CheckChangeListener(0, this));
        // Must come last: applyModel uses the zone boxes, the layouts and ioModeSpinner, so it
        // fails if they are not yet assigned; it also gives the io-mode spinner a list before any
        // values arrive.
        applyModel("CN1120");
        return view;
    }

    @Override
    public final void collectConfig() {
        // Every setting goes into this one map and is written in a single writeConfig call at the
        // end.
        final ParamMap updateMap = new ParamMap();
        for (int i = 0; i < checkIds.length; i++) {
            final String key = settingKeys[i];
            final String value = checkBoxes[i].isChecked() ? "1" : "0";
            updateMap.put(key, value);
        }
        // Inverted: a checked box sends 0 and an unchecked one sends 1; onValueReceive checks the
        // box when the value parses to 0.
        updateMap.put("crow_ack", notAckCheck.isChecked() ? "0" : "1");
        updateMap.put("is_cms40_parts", cms40PartsCheck.isChecked() ? "1" : "0");
        KeyUtil.putSpinner(ioModeSpinner, updateMap, "io_mode");
        int ncFlags = 0;
        for (int i = 0; i < zoneCheckIds.length; ++i) {
            if (zoneCheckBoxes[i].isChecked()) {
                // Boxes 0 and 2 checked give 1 | 4 = 5, so zone_nc is sent as "5".
                ncFlags |= 1 << i;
            }
        }
        updateMap.put("zone_nc", String.valueOf(ncFlags));
        KeyUtil.putText(consoleAddrEdit, updateMap, "console_addr");
        KeyUtil.putText(zoneCidEdit, updateMap, "zone_cid");
        KeyUtil.putText(zoneStartEdit, updateMap, "zone_start");
        KeyUtil.putText(alarmPeriodEdit, updateMap, "alarm_period");
        KeyUtil.putText(firePanelPortEdit, updateMap, "fire_panel_port");
        KeyUtil.putText(firePanelTypeEdit, updateMap, "fire_panel_type");
        updateMap.put("fire_panel_link", firePanelLinkView.getText().toString());
        for (int i = 0; i < acctEdits.length; i++) {
            String key = KeyUtil.indexedKey(i, "panel_acct");
            String acct = acctEdits[i].getText().toString();

            // strip leading zeros; an all-zero account becomes empty
            String stripped = "";
            for (int j = 0; j < acct.length(); j++) {
                if (acct.charAt(j) != '0') {
                    // Zeros after the first other character stay, so 0102 gives 102, and 00a1
                    // gives a1, upper-cased to A1 below.
                    stripped = acct.substring(j);
                    break;
                }
            }
            updateMap.put(key, stripped.toUpperCase());
        }
        KeyUtil.putText(gateOpenCidEdit, updateMap, "gate_open_cid");

        for (int i = 0; i < gateOffTimeEdits.length; i++) {
            updateMap.put(KeyUtil.indexedKey(i, "gate_alarm_delay"), gateOffTimeEdits[i].getText().toString());
            updateMap.put("gate_alarm_cid" + i, gateAlarmCidEdits[i].getText().toString());
        }
        // Hour and minute go as separate keys from each TimeTextView.
        updateMap.put("szone_start_hr", zoneStartTime.getHourString());
        updateMap.put("szone_start_min", zoneStartTime.getMinuteString());
        updateMap.put("szone_end_hr", zoneEndTime.getHourString());
        updateMap.put("szone_end_min", zoneEndTime.getMinuteString());
        // Stores spinner positions, 0 to 3, not the labels.
        for (int i = 0; i < mkpSpinners.length; i++) {
            updateMap.put(KeyUtil.indexedKey(i, "mkp"), String.valueOf(mkpSpinners[i].getSelectedItemPosition()));
        }
        for (int i = 0; i < mzpSpinners.length; i++) {
            updateMap.put(KeyUtil.indexedKey(i, "mzp"), String.valueOf(mzpSpinners[i].getSelectedItemPosition()));
        }
        writeConfig(updateMap, false);
    }

    @Override
    public void onValueReceive() {
        for (int i = 0; i < checkIds.length; i++) {
            // A missing key becomes the empty string, and the box is checked only when the value
            // parses to a non-zero number.
            String key = readFirstValue(settingKeys[i]);
            if (key == null) {
                key = "";
            }
            final boolean checkVal = AppUtils.parseRadix(10, key) != 0;
            checkBoxes[i].setChecked(checkVal);
        }

        String crowAck = readFirstValue("crow_ack");
        int ackVal = AppUtils.parseRadix(10, crowAck == null ? "" : crowAck);
        notAckCheck.setChecked(ackVal == 0);

        String val = readFirstValue("is_cms40_parts");
        if (val == null) {
            val = "";
        }
        boolean enabled = AppUtils.parseRadix(10, val) != 0;
        cms40PartsCheck.setChecked(enabled);
        // The part-settings section's visibility follows the received is_cms40_parts value, not
        // only the checkbox.
        partSettingsLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        String value = readFirstValue("io_mode");
        if (value == null) {
            value = "";
        }
        // The value is a position in whichever io-mode list applyModel last installed.
        AppUtils.setSpinnerSelection(ioModeSpinner, AppUtils.parseRadix(10, value));

        String encoded = readFirstValue("zone_nc");
        int flags = AppUtils.parseRadix(10, encoded == null ? "" : encoded);
        for (int i = 0; i < zoneCheckIds.length; ++i) {
            // A flags value of 5 checks boxes 0 and 2 and unchecks box 1.
            boolean val1 = (1 << i & flags) != 0;
            zoneCheckBoxes[i].setChecked(val1);
        }
        String value1 = readFirstValue("console_addr");
        consoleAddrEdit.setText(value1 == null ? "" : value1);
        value1 = readFirstValue("zone_start");
        zoneStartEdit.setText(value1 == null ? "" : value1);
        value1 = readFirstValue("zone_cid");
        zoneCidEdit.setText(value1 == null ? "" : value1);
        value1 = readFirstValue("alarm_period");
        alarmPeriodEdit.setText(value1 == null ? "" : value1);
        value1 = readFirstValue("fire_panel_port");
        firePanelPortEdit.setText(value1 == null ? "" : value1);
        value1 = readFirstValue("fire_panel_type");
        firePanelTypeEdit.setText(value1 == null ? "" : value1);
        value1 = readFirstValue("fire_panel_link");
        if (value1 == null) {
            value1 = "";
        }
        if (value1.isEmpty()) {
            // An empty or missing link shows the offline label; collectConfig sends this view's
            // text as it stands, so that label is what gets written back.
            value1 = getString(R.string.offline);
        }
        firePanelLinkView.setText(value1);
        for (int i = 0; i < acctEdits.length; i++) {
            value1 = readFirstValue(KeyUtil.indexedKey(i, "panel_acct"));
            if (value1 == null) {
                value1 = "";
            }
            // A stored "0" is shown as an empty field, the same form collectConfig produces for an
            // all-zero account.
            if (value1.equals("0")) {
                value1 = "";
            }
            acctEdits[i].setText(value1);
        }
        value1 = readFirstValue("gate_open_cid");
        gateOpenCidEdit.setText(value1 == null ? "" : value1);
        for (int i = 0; i < gateOffTimeEdits.length; i++) {
            value1 = readFirstValue(KeyUtil.indexedKey(i, "gate_alarm_delay"));
            gateOffTimeEdits[i].setText(value1 == null ? "" : value1);
            value1 = readFirstValue(KeyUtil.indexedKey(i, "gate_alarm_cid"));
            gateAlarmCidEdits[i].setText(value1 == null ? "" : value1);
        }

        value1 = readFirstValue("szone_start_hr");
        value = readFirstValue("szone_start_min");
        // Shown as hour:minute; a missing half stays empty, so only a minute of 30 shows :30.
        zoneStartTime.setText((value1 == null ? "" : value1) + ":" + (value == null ? "" : value));
        value1 = readFirstValue("szone_end_hr");
        value = readFirstValue("szone_end_min");
        zoneEndTime.setText((value1 == null ? "" : value1) + ":" + (value == null ? "" : value));
        for (int i = 0; i < mkpSpinners.length; i++) {
            value1 = readFirstValue(KeyUtil.indexedKey(i, "mkp"));
            // The stored value is used directly as the position, one below the label shown.
            mkpSpinners[i].setSelection(AppUtils.parseRadix(10, value1 == null ? "" : value1));
        }
        for (int i = 0; i < mzpSpinners.length; i++) {
            value1 = readFirstValue(KeyUtil.indexedKey(i, "mzp"));
            mzpSpinners[i].setSelection(AppUtils.parseRadix(10, value1 == null ? "" : value1));
        }
    }

    @Override
    public final void applyModel(String model) {
        // Membership is a substring test on a space-separated list: a model matches when its text
        // occurs anywhere in the list string.
        boolean is1100 = "CN1100 CN1300 CN1301 CN1302".contains(model);
        // Models in that list hide the third zone box, so only two zone bits can be set from the
        // form.
        zoneCheckBoxes[2].setVisibility(is1100 ? View.GONE : View.VISIBLE);
        zoneAlarmPeriodLayout.setVisibility("CN1301".contains(model) ? View.VISIBLE : View.GONE);
        notEventRecorderLayout.setVisibility("CN1002".contains(model) ? View.GONE : View.VISIBLE);
        eventRecorderLayout.setVisibility("CN1002".contains(model) ? View.VISIBLE : View.GONE);
        panelGateLayout.setVisibility("CN1321".contains(model) ? View.VISIBLE : View.GONE);
        // Models in the first list get the list without telephone modes, the gate model gets the
        // gate list, and all others get the full list.
        int arrayId = is1100 ? R.array.io_mode_without_tel
                : "CN1321".contains(model) ? R.array.io_mode_with_gate : R.array.io_mode;
        // The adapter is rebuilt only when the chosen list changes, so calling again with the same
        // kind of model keeps the spinner as it is.
        if (arrayId != ioModeArrayRes) {
            ioModeArrayRes = arrayId;
            String[] ioModes = getResources().getStringArray(ioModeArrayRes);
            if (ioModeArrayRes == R.array.io_mode) {
                // Unless the app_brand string equals the value tested, entries 14 and 15 of the
                // full list show the reserved label, so that list needs at least 16 entries.
                if (!getString(R.string.app_brand).equals("conwin")) {
                    ioModes[14] = getString(R.string.reserved);
                    ioModes[15] = getString(R.string.reserved);
                }
            }
            List<String> entries = new ArrayList<>();
            entries.addAll(Arrays.asList(ioModes));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, entries);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The old position carries over when it fits the new list; position 10 stays only if
            // the new list has more than 10 entries, otherwise the spinner keeps the position it
            // took from the new adapter.
            int currentIndex = ioModeSpinner.getSelectedItemPosition();
            ioModeSpinner.setAdapter(adapter);
            if (currentIndex < adapter.getCount()) {
                ioModeSpinner.setSelection(currentIndex);
            }
        }
    }
}
