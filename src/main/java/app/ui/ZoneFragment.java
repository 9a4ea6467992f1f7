/*
 * Shows and edits a connected device's zone, partition-delay and follow-arm settings, converting
 * between a flat map of string keys and Android widgets. Values for up to 256 zones live in
 * parallel arrays indexed by zone number, but only 16 row widgets exist; a page index chooses
 * which block of 16 zones they show, at zone = page * 16 + row. onValueReceive fills the arrays
 * from received keys and paints the page with updateZoneView. updateZone copies the visible rows
 * back, and collectConfig calls it first, then packs every value into a ParamMap for writeConfig.
 * applyModel sets the zone count and which columns appear for the device model, and onCreate must
 * run before updateZoneView because it replaces the null CID, delay and RF ID strings with empty
 * ones.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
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

import app.common.KeyUtil;
import app.listener.ItemSelectListener;
import app.util.AppUtils;
import app.util.StorageUtils;
import com.conwin.songjian.otgserialconfig.R;
import data.ParamMap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the base class for host, readFirstValue and writeConfig. The 16-row widget arrays are
 * filled once in onCreateView and reused for every page.
 */
public class ZoneFragment extends BaseConfigFragment {

    /**
     * Keys of the four single-flag zone attributes. Position j names bit j of zoneConfigs, so the
     * order must match the first four entries of ZONE_CHECK_IDS.
     */
    public static final String[] ZONE_ATTRIBUTE_KEYS = {
            "zone_sound", "zone_care", "zone_rf", "zone_tamper"};
    /**
     * Per-row checkbox ids for the seven zone config bits. Entry k is bound to
     * zoneMcuParamChecks[row][k] and to bit k of zoneConfigs, so a config value ranges from 0 to
     * 0x7F.
     */
    public static final int[] ZONE_CHECK_IDS = {
            R.id.checkZoneSound, R.id.checkZoneCare, R.id.checkZoneRf, R.id.checkZoneTamper,
            R.id.checkZoneTriggerTimeout, R.id.checkZoneNet, R.id.checkZoneAlarmLock
    };

    public LinearLayout partHeadLayout;
    public LinearLayout actionHeadLayout;
    public LinearLayout mcuParamHeadLayout;
    public TextView linuxPoHeadText;
    public CheckBox switchArmOutCheck;
    public Spinner delayZoneOutSpinner;
    public CheckBox clearAlarmMemCheck;
    public CheckBox tamperArmCheck;
    public CheckBox playArmingVoiceCheck;
    public CheckBox careOpenOnlyCheck;
    public EditText careTimeoutEdit;
    public EditText zoneTriggerTimeoutEdit;
    public EditText alarmLockEdit;
    public EditText powerUpWaitEdit;
    public EditText alarmTimeoutEdit;
    public CheckBox reportForceArmCheck;
    public CheckBox faultAllowArmCheck;
    public CheckBox reportAlarmRelayCheck;
    public CheckBox poAlarmRelayCheck;
    public CheckBox zoneTamperSoundCheck;
    public CheckBox zoneOfflineTriggerCheck;
    public CheckBox reportEnterDelayCheck;
    public CheckBox allowWebCtrlCheck;
    public CheckBox testHornOffCheck;
    public CheckBox partOpenZoneCheck;
    public CheckBox trigOutVoiceCheck;
    public CheckBox ledAlarmRepCheck;
    public CheckBox ledArmingRepCheck;
    public CheckBox ledArmAlarmingRepCheck;
    public TextView wireModeText;
    /**
     * Display names looked up by zoneRfModels. conwinRfModeNames serves radio-registered IDs and
     * rfModeNames all others; a model number past the table's end shows a blank name.
     */
    public String[] rfModeNames;
    public String[] conwinRfModeNames;
    public LinearLayout mcuConfigLayout;
    public LinearLayout followArmLayout;

    /**
     * Page selector with one entry per 16 zones; setZoneNum hides it when the count is 16 or less.
     */
    public Spinner zoneNumSpinner;

    /**
     * Per-zone state for all 256 possible zones, indexed by zone number from 0. collectConfig
     * sends these arrays, not the widgets, so zones off the visible page keep the values last read
     * or edited.
     */
    public final int[] zoneWireModes = new int[256];
    public final int[] zoneModes = new int[256];
    public final String[] zoneCids = new String[256];
    public final String[] zoneDelays = new String[256];
    public final int[] zonePartMasks = new int[256];
    public final int[] zonePoTriggers = new int[256];
    public final int[] zonePos = new int[256];
    public final int[] zonePoAlarms = new int[256];
    public final int[] zoneVcTriggers = new int[256];
    public final int[] zoneVcAlarms = new int[256];
    public final String[] zoneNames = new String[256];
    public final int[] zoneConfigs = new int[256];
    public final int[] zoneOnline = new int[256];
    public final int[] zoneRfModels = new int[256];
    public final String[] zoneRfIds = new String[256];

    /**
     * Number of zones the device has. The per-zone loops in collectConfig and onValueReceive stop
     * here, while zone names are handled for all 256 zones.
     */
    public int zoneCount;
    /**
     * Index of the page on display. Row i shows zone zonePage * 16 + i, so page 2, row 3 is zone
     * 35.
     */
    public int zonePage;
    /**
     * Widgets of the 16 visible rows, created once in onCreateView; the first index is always the
     * row.
     */
    public final TextView[] serialTexts = new TextView[16];
    public final Spinner[] zoneWireModeSpinners = new Spinner[16];
    public final Spinner[] zoneModeSpinners = new Spinner[16];
    public final EditText[] zoneCidEdits = new EditText[16];
    public final EditText[] zoneDelayEdits = new EditText[16];
    public final LinearLayout[] partListLayouts = new LinearLayout[16];
    /**
     * Row by partition: checkbox k sets bit k of that zone's partition mask.
     */
    public final CheckBox[][] zonePartChecks = new CheckBox[16][8];
    public final LinearLayout[] zoneActionLayouts = new LinearLayout[16];
    public final Spinner[] triggerPoSpinners = new Spinner[16];
    public final Spinner[] alarmPoSpinners = new Spinner[16];
    public final Spinner[] triggerVoiceSpinners = new Spinner[16];
    public final Spinner[] alarmVoiceSpinners = new Spinner[16];
    public final EditText[] zoneNameEdits = new EditText[16];
    public final LinearLayout[] mcuParamLayouts = new LinearLayout[16];
    /**
     * Row by config bit, in ZONE_CHECK_IDS order.
     */
    public final CheckBox[][] zoneMcuParamChecks = new CheckBox[16][7];
    public final TextView[] zoneOnlineTexts = new TextView[16];
    public final TextView[] zoneRfModelTexts = new TextView[16];
    public final TextView[] zoneRfIdTexts = new TextView[16];
    public final Spinner[] linuxPoSpinners = new Spinner[16];
    public final LinearLayout[] enterDelayLayouts = new LinearLayout[8];
    public final EditText[] enterDelayEdits = new EditText[8];
    public final LinearLayout[] exitDelayLayouts = new LinearLayout[8];
    public final EditText[] exitDelayEdits = new EditText[8];
    /**
     * Main partition by followed partition. Diagonal boxes are disabled and are never read or
     * written.
     */
    public final CheckBox[][] followArmChecks = new CheckBox[8][8];

    /**
     * Maps a model name to its zone count. Each test asks whether the model is one of the listed
     * names (DeviceModels.isListed), so a plain name such as CN6808 takes its own branch and not
     * that of a longer variant.
     */
    public static int zoneCountOf(final String model) {
        // A model matches here when it occurs inside the literal, so "CN3122" gives 4. Branches
        // are tried in order and the first match wins.
        if ("CN3122".contains(model)) {
            return 4;
        } else if ("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN6816".contains(model)) {
            return 128;
        } else if (DeviceModels.isListed("CN6808-E", model)) {
            return 16;
        } else if ("CN6808 CN6808-F CN6809 CN6809-F".contains(model)) {
            return 8;
        } else if (DeviceModels.isListed("CN4008 CN4108 CN4208 CN6808-P CN6809-P CN6812-P CN4008D RMCN4008D IA1008 IA3008 LH8864 CN4008E CN4208S TS1106GT-W-AS-8", model)) {
            return 64;
        } else {
            return 256;
        }
    }

    /**
     * Adapts the screen to a device model: sets the zone count, swaps in the isCn6808Family
     * zone-mode list, and shows or hides columns. Each visibility is computed from the model
     * alone, so a later call with another model recomputes every one of them.
     */
    @Override
    public final void applyModel(final String model) {
        StorageUtils.logInfo("ZoneFragment", "onModelReceive %s", model);
        // setZoneNum stores this count and lays out the rows and the page selector to match.
        final int zoneCount = zoneCountOf(model);
        setZoneNum(zoneCount);
        boolean isLinuxDev = DeviceModels.isCn6808Family(model);
        if (isLinuxDev) {
            // One shared adapter replaces the zone-mode list on all 16 rows. Its last entry is the
            // special mode that updateZone stores as mode 4.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(host,
                    R.array.linux_dev_zone_mode, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            for (int i = 0; i < 16; i++) {
                zoneModeSpinners[i].setAdapter(adapter);
            }
        }
        // Same whole-name rule as zoneCountOf. Models in this list get follow-arm and tamper-arm
        // controls.
        int visibility = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model) ? View.VISIBLE : View.GONE;
        // The follow-arm block and the tamper-arm switch share the result of this model list.
        followArmLayout.setVisibility(visibility);
        tamperArmCheck.setVisibility(visibility);

        // The per-zone Linux output column and its header appear only for isCn6808Family models.
        linuxPoHeadText.setVisibility(isLinuxDev ? View.VISIBLE : View.GONE);
        for (int i = 0; i < 16; i++) {
            linuxPoSpinners[i].setVisibility(isLinuxDev ? View.VISIBLE : View.GONE);
        }

        playArmingVoiceCheck.setVisibility(isLinuxDev ? View.VISIBLE : View.GONE);
        // The flag flips here: wire mode, the per-zone config bits and the config block appear
        // only for models outside that family.
        visibility = isLinuxDev ? View.GONE : View.VISIBLE;
        wireModeText.setVisibility(visibility);
        for (int i = 0; i < 16; i++) {
            zoneWireModeSpinners[i].setVisibility(visibility);
        }
        mcuParamHeadLayout.setVisibility(visibility);
        for (int i = 0; i < 16; i++) {
            mcuParamLayouts[i].setVisibility(visibility);
        }
        mcuConfigLayout.setVisibility(visibility);
        // The partition and action columns, and the delays of partitions 2 to 8, use the same
        // model list as follow-arm.
        visibility = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model) ? View.VISIBLE : View.GONE;
        partHeadLayout.setVisibility(visibility);
        actionHeadLayout.setVisibility(visibility);
        for (int i = 0; i < 16; i++) {
            partListLayouts[i].setVisibility(visibility);
            zoneActionLayouts[i].setVisibility(visibility);
        }
        // Partition 1 delays always stay visible
        for (int i = 1; i < 8; i++) {
            enterDelayLayouts[i].setVisibility(visibility);
            exitDelayLayouts[i].setVisibility(visibility);
        }
    }

    /**
     * Builds the full write map. Most values are put twice with identical text, once under a long
     * key and once under a short key, so either form carries the same setting. Zone entries cover
     * zones 0 to zoneCount-1, and names cover all 256.
     */
    @Override
    public final void collectConfig() {
        // Copies the visible page into the arrays first; without this, edits on the current page
        // would be missing from the map.
        updateZone();
        final ParamMap config = new ParamMap();
        for (int i = 0; i < zoneCount; i++) {
            String key = KeyUtil.indexedKey(i, "zone_wire_mode");
            String shortKey = KeyUtil.indexedKey(i, "zw");
            String value = String.valueOf(zoneWireModes[i]);
            config.put(key, value);
            config.put(shortKey, value);
            // The long key is plain concatenation, e.g. zone_mode5, while the short key comes from
            // KeyUtil.indexedKey.
            key = "zone_mode" + i;
            shortKey = KeyUtil.indexedKey(i, "Z");
            value = String.valueOf(zoneModes[i]);
            config.put(key, value);
            config.put(shortKey, value);
            key = KeyUtil.indexedKey(i, "zone_cid");
            shortKey = "zd" + i;
            // Outside the family the CID is read as hex and re-formatted as three upper-case hex
            // digits: if parseRadix returns 26 for "1a", "01A" is sent. Family models send the
            // text as typed.
            if (!DeviceModels.isCn6808Family(host.getModel())) {
                value = String.format("%03X", AppUtils.parseRadix(16, zoneCids[i]));
            } else {
                value = zoneCids[i];
            }
            config.put(key, value);
            config.put(shortKey, value);
            key = "zone_delay" + i;
            shortKey = KeyUtil.indexedKey(i, "zt");
            value = zoneDelays[i];
            config.put(key, value);
            config.put(shortKey, value);
            key = KeyUtil.indexedKey(i, "zone_part");
            shortKey = KeyUtil.indexedKey(i, "za");
            // The partition mask is sent as two hex digits: partitions 1 and 3 checked give 0b101
            // = 5, sent as "05".
            value = String.format("%02X", zonePartMasks[i]);
            config.put(key, value);
            config.put(shortKey, value);
            // zone_po has only a long key.
            key = KeyUtil.indexedKey(i, "zone_po");
            value = String.valueOf(zonePos[i]);
            config.put(key, value);
            key = "zone_po_tr" + i;
            shortKey = KeyUtil.indexedKey(i, "zp");
            value = String.valueOf(zonePoTriggers[i]);
            config.put(key, value);
            config.put(shortKey, value);
            key = "zone_po_alr" + i;
            shortKey = KeyUtil.indexedKey(i, "zP");
            value = String.valueOf(zonePoAlarms[i]);
            config.put(key, value);
            config.put(shortKey, value);
            key = "zone_vc_tr" + i;
            shortKey = KeyUtil.indexedKey(i, "zv");
            value = String.valueOf(zoneVcTriggers[i]);
            config.put(key, value);
            config.put(shortKey, value);
            key = "zone_vc_alr" + i;
            shortKey = KeyUtil.indexedKey(i, "zV");
            value = String.valueOf(zoneVcAlarms[i]);
            config.put(key, value);
            config.put(shortKey, value);
            // The low four config bits are also sent as separate 0/1 flags under
            // ZONE_ATTRIBUTE_KEYS. For example, zoneConfigs 0x13 gives zone_sound=1, zone_care=1,
            // zone_rf=0 and zone_tamper=0.
            for (int j = 0; j < 4; j++) {
                key = ZONE_ATTRIBUTE_KEYS[j] + i;
                value = (zoneConfigs[i] & (1 << j)) != 0 ? "1" : "0";
                config.put(key, value);
            }
            key = KeyUtil.indexedKey(i, "zone_config");
            shortKey = KeyUtil.indexedKey(i, "zc");
            // The whole mask is sent as two hex digits, so 0x13 becomes "13". Seven bits always
            // fit in two digits.
            value = String.format("%02X", zoneConfigs[i]);
            config.put(key, value);
            config.put(shortKey, value);
        }

        // Defaults are GBK with a 16-byte cap per name. The listed models switch to UTF-8, a
        // 256-byte cap and the _utf8_ key infix.
        String zoneNameKey = "zone_name";
        String encoding = "gbk";
        int nameLimit = 16;
        if (DeviceModels.isListed("CN6808-P CN6809-P CN6812-P CN6816 CN6816-C", host.getModel())) {
            zoneNameKey += "_utf8_";
            encoding = "utf-8";
            nameLimit = 256;
        }
        // Names go out in 16 blocks of 16 zones, one key per block named after the block's first
        // zone: zone_name0, zone_name16, ... zone_name240.
        for (int i = 0; i < 16; i++) {
            final StringBuilder s = new StringBuilder();
            for (int j = 0; j < 16; j++) {
                // k walks zones 0 to 255 in order, regardless of zoneCount.
                final int k = i * 16 + j;
                if (zoneNames[k] != null) {
                    try {
                        byte[] bs = zoneNames[k].getBytes(encoding);
                        int l = bs.length;
                        // Only names longer than the cap are cut, and the bytes past the cap are
                        // dropped.
                        if (l > nameLimit) {
                            // Drop a lone lead byte at the cut so no character is split
                            if (bs[nameLimit - 1] < 0 && bs[nameLimit - 2] > 0) {
                                // Example with GBK and a 16-byte cap: 15 ASCII bytes followed by a
                                // two-byte character put a negative lead byte at index 15 after a
                                // positive byte at index 14, so 15 bytes are kept.
                                l = nameLimit - 1;
                            } else {
                                l = nameLimit;
                            }
                        }
                        // The stored name is replaced by the decoded, cut bytes so that the
                        // refreshed view shows what was actually sent.
                        zoneNames[k] = new String(bs, 0, l, encoding);
                        for (int m = 0; m < l; m++) {
                            // Each byte becomes two upper-case hex digits. Formatter prints a
                            // negative byte as its unsigned value, so -60 gives "C4".
                            s.append(String.format("%02X", bs[m]));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Every zone adds a comma whether or not it has a name, so each block string holds
                // 16 comma-terminated entries. A null name leaves its entry empty.
                s.append(",");
            }
            config.put(zoneNameKey + i * 16, s.toString());
        }
        // Repaints the page so that cut names appear in the edit boxes.
        updateZoneView();

        String key;
        String shortKey;
        String value;
        for (int i = 0; i < 8; i++) {
            // Partition 1 uses the bare key, and partitions 2 to 8 append their index: exit_delay,
            // exit_delay1, ... exit_delay7.
            String suffix = "";
            if (i != 0) {
                suffix = String.valueOf(i);
            }
            key = KeyUtil.suffixedKey("enter_delay", suffix);
            shortKey = KeyUtil.suffixedKey("en", suffix);
            // Delay text is sent as typed, without parsing.
            value = enterDelayEdits[i].getText().toString();
            config.put(key, value);
            config.put(shortKey, value);
            key = "exit_delay" + suffix;
            shortKey = KeyUtil.suffixedKey("ex", suffix);
            value = exitDelayEdits[i].getText().toString();
            config.put(key, value);
            config.put(shortKey, value);
        }
        // Global switches are sent as "1" or "0" under a long key only.
        config.put("switch_arm_out", switchArmOutCheck.isChecked() ? "1" : "0");
        KeyUtil.putSpinner(delayZoneOutSpinner, config, "delay_zone_out");
        config.put("clear_alarm_mem", clearAlarmMemCheck.isChecked() ? "1" : "0");
        config.put("tamper_arm", tamperArmCheck.isChecked() ? "1" : "0");
        config.put("play_arming_voice", playArmingVoiceCheck.isChecked() ? "1" : "0");
        config.put("care_open_only", careOpenOnlyCheck.isChecked() ? "1" : "0");
        KeyUtil.putText(careTimeoutEdit, config, "care_timeout");
        KeyUtil.putText(zoneTriggerTimeoutEdit, config, "zone_trig_time");
        KeyUtil.putText(alarmLockEdit, config, "alarm_lock");
        KeyUtil.putText(powerUpWaitEdit, config, "up_wait");
        KeyUtil.putText(alarmTimeoutEdit, config, "alarm_timeout");
        config.put("rep_force_arm", reportForceArmCheck.isChecked() ? "1" : "0");
        config.put("fault_arm", faultAllowArmCheck.isChecked() ? "1" : "0");
        config.put("rep_alarm_rly", reportAlarmRelayCheck.isChecked() ? "1" : "0");
        config.put("po_alarm_rly", poAlarmRelayCheck.isChecked() ? "1" : "0");
        config.put("zone_tamper_sound", zoneTamperSoundCheck.isChecked() ? "1" : "0");
        config.put("zone_offl_trig", zoneOfflineTriggerCheck.isChecked() ? "1" : "0");
        config.put("rep_ent_dly", reportEnterDelayCheck.isChecked() ? "1" : "0");
        config.put("web_ctrl", allowWebCtrlCheck.isChecked() ? "1" : "0");
        config.put("test_horn_off", testHornOffCheck.isChecked() ? "1" : "0");
        config.put("part_open_zone", partOpenZoneCheck.isChecked() ? "1" : "0");
        config.put("trig_out_vc", trigOutVoiceCheck.isChecked() ? "1" : "0");
        // The LED options pack into one decimal bitmask: alarm report 1, arming report 2,
        // armed-alarming report 4. With the first and third checked, "5" is sent.
        int l = 0;
        if (ledAlarmRepCheck.isChecked()) {
            l |= 1;
        }
        if (ledArmingRepCheck.isChecked()) {
            l |= 2;
        }
        if (ledArmAlarmingRepCheck.isChecked()) {
            l |= 4;
        }
        config.put("led_conf", String.valueOf(l));

        // Follow-arm row i gets a bitmask of the partitions it follows, skipping itself.
        for (int i = 0; i < 8; i++) {
            int n = 0;
            for (int j = 0; j < 8; j++) {
                if (followArmChecks[i][j].isChecked() && i != j) {
                    n |= 1 << j;
                }
            }
            key = KeyUtil.indexedKey(i, "follow_arm");
            shortKey = KeyUtil.indexedKey(i, "fa");
            // Example: partition 1 following partitions 2 and 4 sets bits 1 and 3, giving 0x0A,
            // sent as "0A".
            value = String.format("%02X", n);
            config.put(key, value);
            config.put(shortKey, value);
        }

        // The flag passed is the same isCn6808Family test that picks the CID format and the
        // zone-mode mapping.
        writeConfig(config, DeviceModels.isCn6808Family(host.getModel()));
    }

    /**
     * Copies the 16 visible rows into the arrays at the current page's offset, the inverse of
     * updateZoneView. Rows hidden by setZoneNum are copied too, so their array slots take whatever
     * those widgets hold.
     */
    public final void updateZone() {
        for (int i = 0; i < 16; i++) {
            // j runs from zonePage*16 to zonePage*16+15, so page 3 writes zones 48 to 63.
            int j = zonePage * 16 + i;
            zoneWireModes[j] = zoneWireModeSpinners[i].getSelectedItemPosition();
            zoneModes[j] = zoneModeSpinners[i].getSelectedItemPosition();
            zoneCids[j] = zoneCidEdits[i].getText().toString();
            zoneDelays[j] = zoneDelayEdits[i].getText().toString();

            // The last Linux zone mode is stored as mode 4 with CID 180
            boolean isLinuxDev = DeviceModels.isCn6808Family(host.getModel());
            // The last list position has no mode number of its own. Choosing it overwrites any
            // typed CID with "180", and updateZoneView maps mode 4 with CID 180 back to that
            // position.
            if (isLinuxDev && zoneModes[j] == zoneModeSpinners[i].getCount() - 1) {
                zoneModes[j] = 4;
                zoneCids[j] = "180";
            }

            // The mask is reset before OR-ing so that cleared boxes also clear their bits.
            zonePartMasks[j] = 0;
            for (int k = 0; k < 8; k++) {
                if (zonePartChecks[i][k].isChecked()) {
                    zonePartMasks[j] |= 1 << k;
                }
            }
            // The Linux output spinner is read for every model, even when it is hidden.
            zonePos[j] = linuxPoSpinners[i].getSelectedItemPosition();
            zonePoTriggers[j] = triggerPoSpinners[i].getSelectedItemPosition();
            zonePoAlarms[j] = alarmPoSpinners[i].getSelectedItemPosition();
            zoneVcTriggers[j] = triggerVoiceSpinners[i].getSelectedItemPosition();
            zoneVcAlarms[j] = alarmVoiceSpinners[i].getSelectedItemPosition();
            zoneNames[j] = zoneNameEdits[i].getText().toString();
            // Rebuilt only from the seven checkboxes, so any bit above 6 that came from the device
            // is not kept.
            zoneConfigs[j] = 0;
            for (int k = 0; k < 7; k++) {
                if (zoneMcuParamChecks[i][k].isChecked()) {
                    zoneConfigs[j] |= 1 << k;
                }
            }
        }
    }

    /**
     * Fills the 16 rows from the arrays for the current page. The CID, delay and RF ID strings
     * must be non-null here; onCreate() sets them to "".
     */
    public final void updateZoneView() {
        // Uses the same page offset as updateZone, so the two read and write the same 16 zones.
        for (int i = 0; i < 16; i++) {
            int j = zonePage * 16 + i;
            AppUtils.setSpinnerSelection(zoneWireModeSpinners[i], zoneWireModes[j]);
            AppUtils.setSpinnerSelection(zoneModeSpinners[i], zoneModes[j]);
            String cid = zoneCids[j];
            // CID "000" and delay "0" show as empty boxes; any other value shows as stored.
            zoneCidEdits[i].setText(cid.equals("000") ? "" : cid);
            String delay = zoneDelays[j];
            zoneDelayEdits[i].setText(delay.equals("0") ? "" : delay);
            boolean isLinuxDev = DeviceModels.isCn6808Family(host.getModel());
            // Mode 4 with CID 180 selects the last entry of the family list, undoing the fold in
            // updateZone. The CID box still shows 180.
            if (isLinuxDev && zoneModes[j] == 4 && cid.equals("180")) {
                zoneModeSpinners[i].setSelection(zoneModeSpinners[i].getCount() - 1);
            }
            // Bit k of the partition mask drives checkbox k.
            for (int k = 0; k < 8; k++) {
                zonePartChecks[i][k].setChecked((zonePartMasks[j] & (1 << k)) != 0);
            }
            AppUtils.setSpinnerSelection(linuxPoSpinners[i], zonePos[j]);
            AppUtils.setSpinnerSelection(triggerPoSpinners[i], zonePoTriggers[j]);
            AppUtils.setSpinnerSelection(alarmPoSpinners[i], zonePoAlarms[j]);
            AppUtils.setSpinnerSelection(triggerVoiceSpinners[i], zoneVcTriggers[j]);
            AppUtils.setSpinnerSelection(alarmVoiceSpinners[i], zoneVcAlarms[j]);
            for (int k = 0; k < 7; k++) {
                zoneMcuParamChecks[i][k].setChecked((zoneConfigs[j] & (1 << k)) != 0);
            }
            // An RF ID of exactly 15 characters that contains a dash counts as radio-registered.
            // This picks the signal-strength text and which model-name table applies.
            boolean isRadioReg = zoneRfIds[j].length() == 15 && zoneRfIds[j].contains("-");
            String onlineStatus;
            // For a radio zone, a non-zero online value becomes a signal reading: 40 gives "-" +
            // (40 - 2) * 2 + "dBm" = "-76dBm". Zero shows the offline text in both cases.
            if (!isRadioReg) {
                onlineStatus = zoneOnline[j] != 0 ? getString(R.string.online) : getString(R.string.offline);
            } else {
                // Online value of a radio zone encodes its signal strength
                onlineStatus = zoneOnline[j] != 0 ? "-" + (zoneOnline[j] - 2) * 2 + "dBm" : getString(R.string.offline);
            }
            zoneOnlineTexts[i].setText(onlineStatus);
            // The colour depends only on whether the online value is non-zero.
            zoneOnlineTexts[i].setBackgroundColor(getResources().getColor(zoneOnline[j] != 0 ? R.color.online_color : R.color.offline_color));
            // Model and ID are blanked when AppUtils.parseRadix gives 0 for the ID in decimal and
            // the zone is not radio-registered.
            if (AppUtils.parseRadix(10, zoneRfIds[j]) == 0 && !isRadioReg) {
                zoneRfModelTexts[i].setText("");
                zoneRfIdTexts[i].setText("");
            } else {
                String rfModelName = "";
                if (isRadioReg) {
                    // The model index must be below the table length; otherwise the name stays
                    // empty while the ID is still shown.
                    if (zoneRfModels[j] < conwinRfModeNames.length) {
                        rfModelName = conwinRfModeNames[zoneRfModels[j]];
                    }
                } else if (zoneRfModels[j] < rfModeNames.length) {
                    rfModelName = rfModeNames[zoneRfModels[j]];
                }
                zoneRfModelTexts[i].setText(rfModelName);
                zoneRfIdTexts[i].setText(zoneRfIds[j]);
            }
            zoneNameEdits[i].setText(zoneNames[j]);
        }
    }

    /**
     * Sets the active zone count. For 16 or fewer zones it hides the page selector and the rows
     * past the count. Above 16 it offers one page entry per 16 zones. What an earlier count hid is
     * shown first.
     */
    public final void setZoneNum(final int zoneNumber0) {
        StorageUtils.logInfo("ZoneFragment", "setZoneNum %d", zoneNumber0);
        // Every count-bound loop in collectConfig and onValueReceive reads this value.
        zoneCount = zoneNumber0;
        ((LinearLayout) zoneNumSpinner.getParent()).setVisibility(View.VISIBLE);
        for (int i = 0; i < 16; i++) {
            ((FrameLayout) serialTexts[i].getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) zoneWireModeSpinners[i].getParent()).setVisibility(View.VISIBLE);
        }
        if (zoneNumber0 <= 16) {
            ((LinearLayout) zoneNumSpinner.getParent()).setVisibility(View.GONE);
            // Example: a count of 4 hides row indices 4 to 15, leaving rows 1 to 4 visible.
            for (int i = zoneNumber0; i < 16; i++) {
                ((FrameLayout) serialTexts[i].getParent()).setVisibility(View.GONE);
                ((LinearLayout) zoneWireModeSpinners[i].getParent()).setVisibility(View.GONE);
            }
        } else {
            Log.i("ZoneFragment", "set spinnerZoneNum");
            List<String> zoneNumList = new ArrayList<>();
            // One entry per full block of 16, by integer division. 64 zones give four entries, "1
            // ~ 16" to "49 ~ 64", and 256 give sixteen.
            for (int i = 0; i < zoneNumber0 / 16; i++) {
                zoneNumList.add(String.format("%d ~ %d", i * 16 + 1, (i + 1) * 16));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item,
                    0, zoneNumList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The old position is read before the new adapter replaces the list, then reapplied
            // through AppUtils.setSpinnerSelection so that the page choice carries over to the new
            // list.
            int selected_pos = zoneNumSpinner.getSelectedItemPosition();
            zoneNumSpinner.setAdapter(adapter);
            AppUtils.setSpinnerSelection(zoneNumSpinner, selected_pos);
        }
    }

    /**
     * Loads received values into the arrays and widgets. Each lookup passes the long key, then the
     * short key, to readFirstValue, and a null result becomes "" before parsing or display. Only
     * zones below zoneCount are updated; higher zones keep their earlier values.
     */
    @Override
    public void onValueReceive() {
        for (int i = 0; i < zoneCount; i++) {
            String value = readFirstValue(KeyUtil.indexedKey(i, "zone_wire_mode"),
                    KeyUtil.indexedKey(i, "zw"));
            if (value == null) {
                value = "";
            }
            // Wire mode, mode, output and voice fields are decimal spinner positions; the
            // partition mask, config and RF model are hex.
            zoneWireModes[i] = AppUtils.parseRadix(10, value);
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_mode"),
                    KeyUtil.indexedKey(i, "Z"));
            if (value == null) {
                value = "";
            }
            zoneModes[i] = AppUtils.parseRadix(10, value);
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_cid"),
                    KeyUtil.indexedKey(i, "zd"));
            if (value == null) {
                value = "";
            }
            // CID and delay stay as text; updateZoneView blanks "000" and "0".
            zoneCids[i] = value;
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_delay"),
                    KeyUtil.indexedKey(i, "zt"));
            if (value == null) {
                value = "";
            }
            zoneDelays[i] = value;
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_part"),
                    KeyUtil.indexedKey(i, "za"));
            if (value == null) {
                value = "";
            }
            zonePartMasks[i] = AppUtils.parseRadix(16, value);
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_po"));
            if (value == null) {
                value = "";
            }
            zonePos[i] = AppUtils.parseRadix(10, value);
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_po_tr"),
                    KeyUtil.indexedKey(i, "zp"));
            if (value == null) {
                value = "";
            }
            zonePoTriggers[i] = AppUtils.parseRadix(10, value);
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_po_alr"),
                    KeyUtil.indexedKey(i, "zP"));
            if (value == null) {
                value = "";
            }
            zonePoAlarms[i] = AppUtils.parseRadix(10, value);
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_vc_tr"),
                    KeyUtil.indexedKey(i, "zv"));
            if (value == null) {
                value = "";
            }
            zoneVcTriggers[i] = AppUtils.parseRadix(10, value);
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_vc_alr"),
                    KeyUtil.indexedKey(i, "zV"));
            if (value == null) {
                value = "";
            }
            zoneVcAlarms[i] = AppUtils.parseRadix(10, value);
            // Config bits start from the four single flags: a non-zero zone_soundN sets bit 0,
            // zone_careN bit 1, zone_rfN bit 2 and zone_tamperN bit 3.
            zoneConfigs[i] = 0;
            for (int j = 0; j < 4; j++) {
                value = readFirstValue(ZONE_ATTRIBUTE_KEYS[j] + i);
                if (value == null) {
                    value = "";
                }
                if (AppUtils.parseRadix(10, value) != 0) {
                    zoneConfigs[i] |= 1 << j;
                }
            }
            // A combined zone_config value overrides the single flags
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_config"),
                    KeyUtil.indexedKey(i, "zc"));
            // When present, the combined value replaces every bit. For example, "13" gives 0x13
            // and checks boxes 0, 1 and 4 whatever the single flags said.
            if (value != null) {
                zoneConfigs[i] = AppUtils.parseRadix(16, value);
            }
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_online"),
                    KeyUtil.indexedKey(i, "zo"));
            if (value == null) {
                value = "";
            }
            // 0 means offline. For radio zones, a non-zero value is the signal code that
            // updateZoneView turns into dBm.
            zoneOnline[i] = AppUtils.parseRadix(10, value);
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_rf_model"),
                    KeyUtil.indexedKey(i, "zm"));
            if (value == null) {
                value = "";
            }
            zoneRfModels[i] = AppUtils.parseRadix(16, value);
            value = readFirstValue(KeyUtil.indexedKey(i, "zone_rf_id"),
                    KeyUtil.indexedKey(i, "zi"));
            // A missing RF ID stays "", which keeps the length and parse checks in updateZoneView
            // working on a non-null string.
            zoneRfIds[i] = value == null ? "" : value;
        }
        // Same key and encoding choice as collectConfig, but without the byte cap.
        String zoneNameKey = "zone_name";
        String encoding = "gbk";
        if (DeviceModels.isListed("CN6808-P CN6809-P CN6812-P CN6816 CN6816-C", host.getModel())) {
            zoneNameKey += "_utf8_";
            encoding = "utf-8";
        }
        // One key per block of 16 zones: zone_name0, zone_name16, ... zone_name240.
        for (int i = 0; i < 256; i += 16) {
            String value = readFirstValue(zoneNameKey + i);
            if (value == null) {
                value = "";
            }
            StorageUtils.logInfo("ZoneFragment", "zone %d names %s", i, value);
            String[] namesStr = AppUtils.splitComma(value);
            // A block is applied only when it splits into exactly 16 entries; any other count
            // leaves those 16 names as they were.
            if (namesStr.length == 16) {
                for (int j = 0; j < 16; j++) {
                    String zoneName;
                    if (namesStr[j].length() != 0) {
                        // Entries are hex byte strings, the form collectConfig writes; an empty
                        // entry gives an empty name.
                        byte[] bs = AppUtils.hexToBytes(namesStr[j]);
                        try {
                            zoneName = new String(bs, encoding);
                        } catch (UnsupportedEncodingException e) {
                            zoneName = "";
                            e.printStackTrace();
                        }
                    } else {
                        zoneName = "";
                    }
                    zoneNames[i + j] = zoneName;
                    StorageUtils.logInfo("ZoneFragment", "zone %d name %s", i + j, zoneName);
                }
            }
        }
        // The zone arrays are complete at this point, so the page is painted before the partition
        // and global settings are read.
        updateZoneView();
        for (int i = 0; i < 8; i++) {
            // Same suffix rule as collectConfig: none for partition 1, the index for the others.
            String suffix = "";
            if (i != 0) {
                suffix = String.valueOf(i);
            }
            String value = readFirstValue(KeyUtil.suffixedKey("enter_delay", suffix),
                    KeyUtil.suffixedKey("en", suffix));
            if (value == null) {
                value = "";
            }
            enterDelayEdits[i].setText(value);
            value = readFirstValue(KeyUtil.suffixedKey("exit_delay", suffix),
                    KeyUtil.suffixedKey("ex", suffix));
            if (value == null) {
                value = "";
            }
            exitDelayEdits[i].setText(value);
        }
        String value = readFirstValue("switch_arm_out");
        if (value == null) {
            value = "";
        }
        // A switch is on when its value parses to non-zero in decimal; a missing key leaves it
        // off.
        switchArmOutCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("delay_zone_out");
        if (value == null) {
            value = "";
        }
        // delay_zone_out is a spinner position.
        int selection = AppUtils.parseRadix(10, value);
        AppUtils.setSpinnerSelection(delayZoneOutSpinner, selection);
        value = readFirstValue("clear_alarm_mem");
        if (value == null) {
            value = "";
        }
        clearAlarmMemCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("tamper_arm");
        if (value == null) {
            value = "";
        }
        tamperArmCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("play_arming_voice");
        if (value == null) {
            value = "";
        }
        playArmingVoiceCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("care_open_only");
        if (value == null) {
            value = "";
        }
        careOpenOnlyCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("care_timeout");
        if (value == null) {
            value = "";
        }
        careTimeoutEdit.setText(value);
        value = readFirstValue("zone_trig_time");
        if (value == null) {
            value = "";
        }
        zoneTriggerTimeoutEdit.setText(value);
        value = readFirstValue("alarm_lock");
        if (value == null) {
            value = "";
        }
        alarmLockEdit.setText(value);
        value = readFirstValue("up_wait");
        if (value == null) {
            value = "";
        }
        powerUpWaitEdit.setText(value);
        value = readFirstValue("alarm_timeout");
        if (value == null) {
            value = "";
        }
        alarmTimeoutEdit.setText(value);
        value = readFirstValue("rep_force_arm");
        if (value == null) {
            value = "";
        }
        reportForceArmCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("fault_arm");
        if (value == null) {
            value = "";
        }
        faultAllowArmCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("rep_alarm_rly");
        if (value == null) {
            value = "";
        }
        reportAlarmRelayCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("po_alarm_rly");
        if (value == null) {
            value = "";
        }
        poAlarmRelayCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("zone_tamper_sound");
        if (value == null) {
            value = "";
        }
        zoneTamperSoundCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("zone_offl_trig");
        if (value == null) {
            value = "";
        }
        zoneOfflineTriggerCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("rep_ent_dly");
        if (value == null) {
            value = "";
        }
        reportEnterDelayCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("web_ctrl");
        if (value == null) {
            value = "";
        }
        allowWebCtrlCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("test_horn_off");
        if (value == null) {
            value = "";
        }
        testHornOffCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("part_open_zone");
        if (value == null) {
            value = "";
        }
        partOpenZoneCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("trig_out_vc");
        if (value == null) {
            value = "";
        }
        trigOutVoiceCheck.setChecked(AppUtils.parseRadix(10, value) != 0);
        value = readFirstValue("led_conf");
        // A missing led_conf key hides the three LED checkboxes. A present one is a decimal
        // bitmask: 5 checks the first and third.
        if (value == null) {
            ledAlarmRepCheck.setVisibility(View.GONE);
            ledArmingRepCheck.setVisibility(View.GONE);
            ledArmAlarmingRepCheck.setVisibility(View.GONE);
        } else {
            selection = AppUtils.parseRadix(10, value);
            ledAlarmRepCheck.setChecked((selection & 1) != 0);
            ledArmingRepCheck.setChecked((selection & 2) != 0);
            ledArmAlarmingRepCheck.setChecked((selection & 4) != 0);
        }

        for (int i = 0; i < 8; i++) {
            value = readFirstValue(KeyUtil.indexedKey(i, "follow_arm"),
                    KeyUtil.indexedKey(i, "fa"));
            if (value == null) {
                value = "";
            }
            // Hex bitmask of followed partitions. For row i, bit i is skipped and the disabled
            // diagonal box is left untouched.
            int n = AppUtils.parseRadix(16, value);
            for (int j = 0; j < 8; j++) {
                if (i != j) {
                    followArmChecks[i][j].setChecked((n & (1 << j)) != 0);
                }
            }
        }
    }

    /**
     * Loads the RF model name tables and replaces the null entries of the RF ID, CID and delay
     * arrays with "". This lets updateZoneView call equals and length on them before any value
     * arrives. Names are left null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rfModeNames = getResources().getStringArray(R.array.rf_mode_name);
        conwinRfModeNames = getResources().getStringArray(R.array.conwin_rf_mode_name);
        for (int i = 0; i < 256; i++) {
            zoneRfIds[i] = "";
            zoneRfModels[i] = 0;
            zoneCids[i] = "";
            zoneDelays[i] = "";
        }
    }

    /**
     * Inflates the screen and builds the 16 reusable zone rows, eight partition delay rows and the
     * 8 by 8 follow-arm grid. Every widget is stored in the arrays that the other methods index by
     * row.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_zone, container, false);
        LinearLayout layoutZoneList = fragmentView.findViewById(R.id.zoneList);
        // Adapters are created once and shared by all 16 rows.
        ArrayAdapter<CharSequence> zoneModeAdapter = ArrayAdapter.createFromResource(host,
                R.array.zone_mode, android.R.layout.simple_spinner_item);
        zoneModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> zoneWireModeAdapter = ArrayAdapter.createFromResource(host,
                R.array.zone_wire_mode, android.R.layout.simple_spinner_item);
        zoneWireModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> linuxPoAdapter = ArrayAdapter.createFromResource(host,
                R.array.linkage_po_type_name, android.R.layout.simple_spinner_item);
        linuxPoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Output list: position 0 is none, then 36 pairs alternating continuous and pulse outputs,
        // then 36 close entries, 109 in all. Position 2k-1 is continuous output k and 2k is pulse
        // output k, so 5 is continuous 3 and 73 is close 1.
        List<String> poTypes = new ArrayList<>();
        poTypes.add(getString(R.string.none));
        for (int i = 0; i < 36; i++) {
            poTypes.add(String.format("%s%d", getString(R.string.continuous_output), i + 1));
            poTypes.add(String.format("%s%d", getString(R.string.pulse_output), i + 1));
        }
        for (int i = 0; i < 36; i++) {
            poTypes.add(String.format("%s%d", getString(R.string.close), i + 1));
        }
        ArrayAdapter<String> poTypeAdapter = new ArrayAdapter<>(host,
                android.R.layout.simple_spinner_item, 0, poTypes);
        poTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Voice list: none, then 32 pairs alternating single and loop play, 65 entries in all;
        // position 4 is loop play 2.
        List<String> voiceNames = new ArrayList<>();
        voiceNames.add(getString(R.string.none));
        for (int i = 0; i < 32; i++) {
            voiceNames.add(String.format("%s%d", getString(R.string.single_play), i + 1));
            voiceNames.add(String.format("%s%d", getString(R.string.loop_play), i + 1));
        }
        ArrayAdapter<String> voiceAdapter = new ArrayAdapter<>(host,
                android.R.layout.simple_spinner_item, 0, voiceNames);
        voiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        LayoutInflater tabInflater = host.getLayoutInflater();
        LinearLayout layoutZoneNumberList = fragmentView.findViewById(R.id.zoneNumList);

        wireModeText = fragmentView.findViewById(R.id.textWireMode);
        partHeadLayout = fragmentView.findViewById(R.id.layoutPartHead);
        mcuParamHeadLayout = fragmentView.findViewById(R.id.layoutMcuParamHead);
        actionHeadLayout = fragmentView.findViewById(R.id.layoutZoneActionHead);
        linuxPoHeadText = fragmentView.findViewById(R.id.textLinuxDevZonePoHead);
        for (int i = 0; i < 16; i++) {
            // Each row has an index cell in a separate column list and a zone row in the main
            // list. Both are added in the same order, so cell i lines up with row i.
            View indexView = (FrameLayout) tabInflater.inflate(R.layout.index_list_item, null);
            serialTexts[i] = indexView.findViewById(R.id.textSerial);
            serialTexts[i].setText(String.valueOf(i + 1));
            layoutZoneNumberList.addView(indexView);
            View zoneView = (LinearLayout) tabInflater.inflate(R.layout.zone_list_item, null);
            zoneWireModeSpinners[i] = zoneView.findViewById(R.id.spinnerZoneWireMode);
            zoneWireModeSpinners[i].setAdapter(zoneWireModeAdapter);
            zoneModeSpinners[i] = zoneView.findViewById(R.id.spinnerZoneMode);
            zoneModeSpinners[i].setAdapter(zoneModeAdapter);
            zoneCidEdits[i] = zoneView.findViewById(R.id.editZoneCid);
            zoneDelayEdits[i] = zoneView.findViewById(R.id.editZoneDelay);
            partListLayouts[i] = zoneView.findViewById(R.id.layoutPartList);
            for (int j = 0; j < 8; j++) {
                // Partition checkboxes reuse DeviceModels.checkBoxIds: entry j is partition j+1
                // and bit j of the mask.
                zonePartChecks[i][j] = zoneView.findViewById(DeviceModels.checkBoxIds[j]);
            }
            zoneActionLayouts[i] = zoneView.findViewById(R.id.layoutZoneAction);
            triggerPoSpinners[i] = zoneView.findViewById(R.id.spinnerZoneTriggerPo);
            triggerPoSpinners[i].setAdapter(poTypeAdapter);
            alarmPoSpinners[i] = zoneView.findViewById(R.id.spinnerZoneAlarmPo);
            alarmPoSpinners[i].setAdapter(poTypeAdapter);
            triggerVoiceSpinners[i] = zoneView.findViewById(R.id.spinnerZoneTriggerVoice);
            triggerVoiceSpinners[i].setAdapter(voiceAdapter);
            alarmVoiceSpinners[i] = zoneView.findViewById(R.id.spinnerZoneAlarmVoice);
            alarmVoiceSpinners[i].setAdapter(voiceAdapter);
            zoneNameEdits[i] = zoneView.findViewById(R.id.editZoneName);
            mcuParamLayouts[i] = zoneView.findViewById(R.id.layoutMcuParam);
            for (int j = 0; j < 7; j++) {
                zoneMcuParamChecks[i][j] = zoneView.findViewById(ZONE_CHECK_IDS[j]);
            }
            zoneOnlineTexts[i] = zoneView.findViewById(R.id.textZoneOnline);
            zoneRfModelTexts[i] = zoneView.findViewById(R.id.textZoneRfModel);
            zoneRfIdTexts[i] = zoneView.findViewById(R.id.textZoneRfID);

            linuxPoSpinners[i] = zoneView.findViewById(R.id.spinnerLinuxDevZonePo);
            linuxPoSpinners[i].setAdapter(linuxPoAdapter);
            layoutZoneList.addView(zoneView);
        }

        zoneNumSpinner = fragmentView.findViewById(R.id.spinnerZoneNum);
        // Starts with the full 256-zone layout, so the page selector has entries before any model
        // is known; applyModel later sets the real count.
        setZoneNum(256);
        zoneNumSpinner.setOnItemSelectedListener(new ItemSelectListener(4, this));
        LinearLayout enterDelayLayout = fragmentView.findViewById(R.id.layoutEnterDelayList);
        LinearLayout exitDelayLayout = fragmentView.findViewById(R.id.layoutExitDelayList);
        for (int i = 0; i < 8; i++) {
            // Each delay row is labelled with partition number i+1 and a seconds unit, both built
            // from string resources.
            enterDelayLayouts[i] = (LinearLayout) inflater.inflate(R.layout.part_value_line_item, null);
            ((TextView) enterDelayLayouts[i].findViewById(R.id.textPart)).setText(getString(R.string.part) + (i + 1) + " " + getString(R.string.enter_delay));
            ((TextView) enterDelayLayouts[i].findViewById(R.id.textUnit)).setText(getString(R.string.second));
            enterDelayEdits[i] = enterDelayLayouts[i].findViewById(R.id.editPartValue);
            enterDelayLayout.addView(enterDelayLayouts[i]);
            exitDelayLayouts[i] = (LinearLayout) inflater.inflate(R.layout.part_value_line_item, null);
            ((TextView) exitDelayLayouts[i].findViewById(R.id.textPart)).setText(getString(R.string.part) + (i + 1) + " " + getString(R.string.exit_delay));
            ((TextView) exitDelayLayouts[i].findViewById(R.id.textUnit)).setText(getString(R.string.second));
            exitDelayEdits[i] = exitDelayLayouts[i].findViewById(R.id.editPartValue);
            exitDelayLayout.addView(exitDelayLayouts[i]);
        }
        mcuConfigLayout = fragmentView.findViewById(R.id.layoutMcuConfig);
        switchArmOutCheck = fragmentView.findViewById(R.id.checkSwitchArmOut);
        delayZoneOutSpinner = fragmentView.findViewById(R.id.spinnerDelayZoneOut);
        ArrayAdapter<CharSequence> delayAdapter = ArrayAdapter.createFromResource(host,
                R.array.delay_zone_out, android.R.layout.simple_spinner_item);
        delayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        delayZoneOutSpinner.setAdapter(delayAdapter);
        clearAlarmMemCheck = fragmentView.findViewById(R.id.checkClearAlarmMem);
        tamperArmCheck = fragmentView.findViewById(R.id.checkTamperArm);
        playArmingVoiceCheck = fragmentView.findViewById(R.id.checkPlayArmingVoice);
        careOpenOnlyCheck = fragmentView.findViewById(R.id.checkCareOpenOnly);
        careTimeoutEdit = fragmentView.findViewById(R.id.editCareTimeout);
        zoneTriggerTimeoutEdit = fragmentView.findViewById(R.id.editZoneTriggerTimeout);
        alarmLockEdit = fragmentView.findViewById(R.id.editZoneAlarmLock);
        powerUpWaitEdit = fragmentView.findViewById(R.id.editPowerUpZoneWait);
        alarmTimeoutEdit = fragmentView.findViewById(R.id.editAlarmTimeout);
        reportForceArmCheck = fragmentView.findViewById(R.id.checkReportForceArm);
        faultAllowArmCheck = fragmentView.findViewById(R.id.checkFaultAllowArm);
        reportAlarmRelayCheck = fragmentView.findViewById(R.id.checkReportAlarmRelay);
        poAlarmRelayCheck = fragmentView.findViewById(R.id.checkPoAlarmRelay);
        zoneTamperSoundCheck = fragmentView.findViewById(R.id.checkZoneTamperSound);
        zoneOfflineTriggerCheck = fragmentView.findViewById(R.id.checkZoneOfflineTrigger);
        reportEnterDelayCheck = fragmentView.findViewById(R.id.checkReportEnterDelay);
        allowWebCtrlCheck = fragmentView.findViewById(R.id.checkAllowWebCtrl);
        testHornOffCheck = fragmentView.findViewById(R.id.checkTestHornOff);
        partOpenZoneCheck = fragmentView.findViewById(R.id.checkPartOpenZone);
        trigOutVoiceCheck = fragmentView.findViewById(R.id.checkTrigOutVoice);
        ledAlarmRepCheck = fragmentView.findViewById(R.id.checkLedAlarmRep);
        ledArmingRepCheck = fragmentView.findViewById(R.id.checkLedArmingRep);
        ledArmAlarmingRepCheck = fragmentView.findViewById(R.id.checkLedArmAlarmingRep);
        followArmLayout = fragmentView.findViewById(R.id.layoutFollowArm);
        LinearLayout followArmIndexLayout = fragmentView.findViewById(R.id.followArmIndexList);
        LinearLayout followArmListLayout = fragmentView.findViewById(R.id.followArmList);
        for (int i = 0; i < 8; i++) {
            View indexView = tabInflater.inflate(R.layout.wide_index_list_item, null);
            ((TextView) indexView.findViewById(R.id.textSerial)).setText(getString(R.string.main_part) + (i + 1));
            followArmIndexLayout.addView(indexView);
            // Each follow-arm row gets its own index label and eight checkboxes taken from
            // checkBoxIds, where column j is followed partition j+1.
            View followArmView = tabInflater.inflate(R.layout.follow_arm_list_item, null);
            for (int j = 0; j < 8; j++) {
                followArmChecks[i][j] = followArmView.findViewById(DeviceModels.checkBoxIds[j]);
                // A partition cannot follow itself
                if (i == j) {
                    followArmChecks[i][j].setEnabled(false);
                }
            }
            followArmListLayout.addView(followArmView);
        }
        return fragmentView;
    }
}
