/*
 * Shows and edits a panel's bus-device settings: UPS power status and self-test timing, RS-485 bus
 * mode, keypad options, Modbus sensors, two device buses with per-device keypad partitions, a
 * 256-entry device list, RF keypad IDs and bus module addresses. onCreate loads the device-type
 * keyword and name arrays, and onCreateView inflates every row and fills the view arrays that the
 * other methods index into. applyModel hides or shows sections by panel model. onValueReceive
 * copies values from the read configuration into those views, and collectConfig turns the views
 * back into key/value pairs and passes them to writeConfig. The value formats are paired between
 * the last two methods: hex bitmasks, hex-encoded text and protocol version minus two.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;
import com.conwin.songjian.view.TimeTextView;

import java.util.Arrays;
import java.util.Locale;

import app.util.PostedTask;
import app.util.AppUtils;
import app.util.StorageUtils;
import app.listener.ClickListener;
import data.ParamMap;
import app.listener.ItemSelectListener;
import app.common.KeyUtil;

public class BusDevFragment extends BaseConfigFragment {

    private static final String LOG_TAG = "BusDevFragment";

    /**
     * Size of each bus's slot arrays: the first 8 devices have full rows of their own, and the
     * remaining 102 are packed four to a row.
     */
    private static final int MAX_BUS_DEV_COUNT = 110;

    /**
     * The id arrays below each hold one entry per bus, bus 0 then bus 1. Every per-bus loop in
     * onCreateView indexes them by that bus number.
     */
    public final static int busDevIndexListIds[] = {
            R.id.busDevIndexList, R.id.busDevIndexList2
    };
    public final static int busExtDevIndexListIds[] = {
            R.id.busExtDevIndexList, R.id.busExtDevIndexList2
    };
    public final static int busDevListIds[] = {
            R.id.busDevList, R.id.busDevList2
    };
    public final static int busExtDevListIds[] = {
            R.id.busExtDevList, R.id.busExtDevList2
    };
    public final static int protocolVerSpinnerIds[] = {
            R.id.spinnerProtocolVer, R.id.spinnerProtocolVer2
    };

    public static final int busDevCountLimits[] = {30, 110}; // 各协议版本对应的总线设备数量

    // 每行四个扩展设备对应的文本控件
    public final int busDevTextIds[] = {
            R.id.textBusDev, R.id.textBusDevP1, R.id.textBusDevP2, R.id.textBusDevP3
    };

    public LinearLayout pbusDevLayout;
    /**
     * One text view per entry of the third device list. It is filled from the keys "ca1_2" to
     * "ca256_2" and laid out four to a row.
     */
    public final TextView pbusDevViews[] = new TextView[256];

    public LinearLayout cwbusLayout;
    public final Spinner cwbusVerSpinners[] = new Spinner[2];
    public LinearLayout busDev2Layout;
    public TextView busDevText;
    /**
     * Indexed as [bus][device]. Devices 0 to 7 are views in their own list items, and devices 8
     * and up are the four text slots of the shared extension rows.
     */
    public final TextView busDevTypeViews[][] = new TextView[2][MAX_BUS_DEV_COUNT];
    public final LinearLayout busDevItemLayouts[][] = new LinearLayout[2][MAX_BUS_DEV_COUNT];
    /**
     * Only indexes 0 to 7 and every fourth index from 8 on (8, 12, ... 108) are filled. The other
     * slots stay null, so callers must touch only those indexes, as setBusDevNum does with its
     * step of 4.
     */
    public final FrameLayout busDevIndexFrames[][] = new FrameLayout[2][MAX_BUS_DEV_COUNT];
    public final LinearLayout busPartHeadLayouts[] = new LinearLayout[2];
    public final LinearLayout busPartListLayouts[][] = new LinearLayout[2][8];
    /**
     * Indexed as [bus][device 0-7][bit 0-7]. Checkbox k mirrors bit k of that device's hex
     * keypad_part value.
     */
    public final CheckBox busKeypadPartChecks[][][] = new CheckBox[2][8][8];
    public final EditText keypadZoneEdits[][] = new EditText[2][8];

    public final EditText keypadLedPartEdits[][] = new EditText[2][8];
    public final EditText keypadLedZoneEdits[][] = new EditText[2][8];
    public Spinner busModeSpinner;
    public CheckBox monitorBusDevCheck;
    public CheckBox faultBeepCheck, operateBeepCheck, keypadVoiceCheck, exitBeepCheck, alarmBeepCheck, armVoiceRepCheck;
    public CheckBox firstKeyEnCheck, keypadAlarmCheck, keypadTamperCheck, keypadAlarmSoundCheck;
    public EditText keypadAlarmCidEdit, lcdCustomTextEdit, keySenseEdit;
    public CheckBox keypadUiPassCheck;
    public CheckBox rfKeypadWakeCheck;
    public LinearLayout busModuleLayout;
    public LinearLayout busModeLayout;
    public LinearLayout modbusLayout;
    public TimeTextView alarmStartTime, alarmEndTime;
    public EditText alarmCountEdit;
    public final EditText modbusNewAddrEdits[] = new EditText[4];
    public final TextView modbusConnStateViews[] = new TextView[4];
    public final TextView modbusCurValueViews[] = new TextView[4];
    public final EditText modbusAlarmMaxEdits[] = new EditText[4];
    public final EditText modbusCidEdits[] = new EditText[4];
    public final CheckBox modbusRestoreChecks[] = new CheckBox[4];
    public final EditText modbusAntiShakeEdits[] = new EditText[4];
    public View upsPowerLayout;
    public EditText upsDayEdit;
    public EditText upsHourEdit;
    public EditText upsMinuteEdit;
    public EditText upsDelayEdit;
    public final TextView upsOnlineViews[] = new TextView[4];
    public final TextView upsAcViews[] = new TextView[4];
    public final TextView upsBatteryViews[] = new TextView[4];
    public final TextView upsSocViews[] = new TextView[4];
    public final TextView upsSohViews[] = new TextView[4];
    public final TextView upsRuntimeViews[] = new TextView[4];
    public final TextView upsTempViews[] = new TextView[4];
    public final EditText busModuleAddrEdits[] = new EditText[110];
    public final Spinner busModuleSvrSpinners[] = new Spinner[4];
    public final EditText rfKeypadIdEdits[] = new EditText[8];
    public TextView busModeText;
    public Button autoRefreshButton;

    /**
     * Matched by position with busDevTypeNames. Keyword k is searched for in a raw device string,
     * and name k replaces it. Both arrays are loaded in onCreate.
     */
    public String busDevTypeKeywords[];

    public String busDevTypeNames[];

    /**
     * Rounds the count up to whole rows of four and toggles only the index frame and type-view
     * parent at each multiple of 4. For example, 30 devices gives (30 + 3) / 4 * 4 = 32: indexes 0
     * to 28 are shown and 32 to 108 are hidden. A count of 8 leaves only 0 and 4 visible.
     */
    public final void setBusDevNum(int busIndex, int busDevCount) {
        StorageUtils.logInfo(LOG_TAG, "setBusDevNum bus %d devNum %d", busIndex, busDevCount);
        // 设备按每行四个显示，向上取整到整行
        int leftBusDevNum = (busDevCount + 3) / 4 * 4;
        int i;
        for (i = 0; i < leftBusDevNum; i += 4) {
            busDevIndexFrames[busIndex][i].setVisibility(View.VISIBLE);
            ((View) busDevTypeViews[busIndex][i].getParent()).setVisibility(View.VISIBLE);
        }
        // Starting the hide loop at leftBusDevNum and stepping by 4 lands on the filled frame
        // slots only, ending at 108, whose row holds devices 109 and 110.
        for (i = leftBusDevNum; i < MAX_BUS_DEV_COUNT; i += 4) {
            busDevIndexFrames[busIndex][i].setVisibility(View.GONE);
            ((View) busDevTypeViews[busIndex][i].getParent()).setVisibility(View.GONE);
        }
    }

    public final PostedTask busDevClickListener = new PostedTask(24, this);

    /**
     * Called with a model string, while some checks below read host.getModel() instead. Each block
     * picks one visibility state for a group of controls.
     */
    @Override
    public final void applyModel(String model) {
        int state;
        // Visibility here is keyed on host.getModel() rather than on the model parameter, as
        // are the bus-mode and device-count checks below.
        upsPowerLayout.setVisibility(!DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208S TS1106GT-W-AS-8 CN4008D RMCN4008D IA1008 IA3008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6809-P CN6812-P CN6808-E", host.getModel()) ? View.GONE : View.VISIBLE);
        // A substring test on the space-joined list, unlike the isListed calls. Without bus mode,
        // the Modbus section is also hidden, but it is never made visible here.
        boolean hasBusMode = "CN1220 CM3002 CN4216 CN4216P CN4716P".contains(host.getModel());
        busModeLayout.setVisibility(hasBusMode ? View.VISIBLE : View.GONE);
        if (!hasBusMode) {
            modbusLayout.setVisibility(View.GONE);
        }
        // A model on this list gets the second-bus mode label. All others get the plain bus-mode
        // label.
        busModeText.setText(DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model) ? R.string.bus2_mode : R.string.bus_mode);
        // One shared state drives every keypad option below. The text fields are toggled through
        // their parents so their labels hide with them.
        if (DeviceModels.isListed("CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN4108 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN6808-P CN6816 CN6816-C CN6809-P CN6812-P CN6808-E", model)) {
            state = View.VISIBLE;
        } else {
            state = View.GONE;
        }
        faultBeepCheck.setVisibility(state);
        operateBeepCheck.setVisibility(state);
        keypadVoiceCheck.setVisibility(state);
        exitBeepCheck.setVisibility(state);
        alarmBeepCheck.setVisibility(state);
        armVoiceRepCheck.setVisibility(state);
        firstKeyEnCheck.setVisibility(state);
        keypadAlarmCheck.setVisibility(state);
        keypadTamperCheck.setVisibility(state);
        keypadAlarmSoundCheck.setVisibility(state);
        rfKeypadWakeCheck.setVisibility(state);
        ((View) keypadAlarmCidEdit.getParent()).setVisibility(state);
        ((View) lcdCustomTextEdit.getParent()).setVisibility(state);
        ((View) keySenseEdit.getParent()).setVisibility(state);
        keypadUiPassCheck.setVisibility(state);

        // The second bus's caption and device block appear only for these models, again by
        // substring test.
        if ("CN4216 CN4216P CN4716P CN6816 CN6816-C".contains(model)) {
            state = View.VISIBLE;
        } else {
            state = View.GONE;
        }
        busDevText.setVisibility(state);
        busDev2Layout.setVisibility(state);
        // This check splits the list and compares whole names.
        pbusDevLayout.setVisibility(Arrays.asList("CN4216P CN4716P".split(" ")).contains(model) ? View.VISIBLE : View.GONE);
        // The per-device partition header and the eight partition rows of both buses share this
        // one state.
        if (DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model))
            state = View.VISIBLE;
        else state = View.GONE;
        for (int i = 0; i < 2; ++i) {
            busPartHeadLayouts[i].setVisibility(state);
            for (int j = 0; j < 8; ++j) {
                busPartListLayouts[i][j].setVisibility(state);
            }
        }
        // Reversed sense: the monitor checkbox is hidden for the listed models. onValueReceive can
        // later change this visibility again from the presence of bus_dev_chk.
        monitorBusDevCheck.setVisibility("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN6808 CN6808-F CN6809 CN6809-F".contains(model) ? View.GONE : View.VISIBLE);

        int devNum;
        // Models on this list get all 110 slots per bus. Otherwise the CN6808 family gets 8 and
        // everything else gets 10. Only the 110 case shows the protocol-version spinners, since
        // only it exceeds 10.
        if (DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208S TS1106GT-W-AS-8 CN4008D RMCN4008D IA1008 IA3008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6809-P CN6812-P CN6808-E", host.getModel())) {
            devNum = MAX_BUS_DEV_COUNT;
        } else if (DeviceModels.isCn6808Family(model)) {
            devNum = 8;
        } else {
            devNum = 10;
        }
        for (int busIndex = 0; busIndex < 2; ++busIndex) {
            setBusDevNum(busIndex, devNum);
            ((View) cwbusVerSpinners[busIndex].getParent()).setVisibility(devNum > 10 ? View.VISIBLE : View.GONE);
        }
        // Bus module addresses are hidden for the CN6808 family and shown for every other model.
        busModuleLayout.setVisibility(DeviceModels.isCn6808Family(model) ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the text after the last comma, logging each piece. For example, "a,b,CN100" gives
     * "CN100". A string with no comma is returned whole. Input made only of commas splits to no
     * items, because split drops trailing empty strings, and gives "". Callers must not pass null,
     * since split is called on it directly.
     */
    public static String lastProfileItem(String line) {
        StorageUtils.logInfo(LOG_TAG, "getDevModel profile %s", line);
        String items[] = line.split(",");
        for (int i = 0; i < items.length; ++i) {
            StorageUtils.logInfo(LOG_TAG, "profiles %d %s", i, items[i]);
        }
        if (items.length != 0) return items[items.length - 1];
        return "";
    }

    @Override
    public void onValueReceive() {
        String socTestDay = readFirstValue("soc_test_day");
        upsDayEdit.setText(socTestDay == null ? "" : socTestDay);
        String socTestHour = readFirstValue("soc_test_hour");
        upsHourEdit.setText(socTestHour == null ? "" : socTestHour);
        String socTestMinute = readFirstValue("soc_test_minute");
        upsMinuteEdit.setText(socTestMinute == null ? "" : socTestMinute);
        String upsFaultDelay = readFirstValue("ups_fault_delay");
        upsDelayEdit.setText(upsFaultDelay == null ? "" : upsFaultDelay);
        // Four UPS units, each read through KeyUtil.indexedKey with its unit index. Voltages are
        // shown raw with an " mV" suffix.
        for (int i = 0; i < 4; ++i) {
            String online = readFirstValue(KeyUtil.indexedKey(i, "ups_online"));
            if (online == null) online = "";
            String acVoltage = readFirstValue(KeyUtil.indexedKey(i, "ups_acv"));
            if (acVoltage == null) acVoltage = "";
            String batteryVoltage = readFirstValue(KeyUtil.indexedKey(i, "ups_btv"));
            if (batteryVoltage == null) batteryVoltage = "";
            String soc = readFirstValue(KeyUtil.indexedKey(i, "ups_soc"));
            if (soc == null) soc = "";
            String soh = readFirstValue(KeyUtil.indexedKey(i, "ups_soh"));
            if (soh == null) soh = "";
            String runtime = readFirstValue(KeyUtil.indexedKey(i, "ups_tte"));
            if (runtime == null) runtime = "";
            String temperature = readFirstValue(KeyUtil.indexedKey(i, "ups_temp"));
            if (temperature == null) temperature = "";

            // Only the exact string "1" counts as online. Anything else, including a missing key,
            // shows offline in the offline colour.
            boolean isOnline = "1".equals(online);
            upsOnlineViews[i].setText(getString(isOnline ? R.string.online : R.string.offline));
            upsOnlineViews[i].setTextColor(getResources().getColor(isOnline ? R.color.online_color : R.color.offline_color));
            upsAcViews[i].setText(acVoltage + " mV");
            upsBatteryViews[i].setText(batteryVoltage + " mV");
            upsSocViews[i].setText(soc + " %");
            // A negative parse of the health value shows the unknown string in place of a
            // percentage.
            upsSohViews[i].setText(AppUtils.parseRadix(10, soh) < 0 ? getString(R.string.runtime_unknown) : soh + " %");
            int minutes = AppUtils.parseRadix(10, runtime);
            // The runtime is taken as minutes and shown as h:mm. For example, 125 becomes "2:05".
            // Locale.US keeps the digits and separator fixed.
            String runtimeText = minutes < 0 ? getString(R.string.runtime_unknown) : String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
            upsRuntimeViews[i].setText(runtimeText);
            // The temperature is stored in tenths of a degree. For example, 253 shows as "25.3 ℃",
            // and Locale.US forces a dot as the decimal mark.
            upsTempViews[i].setText(String.format(Locale.US, "%.1f \u2103", (float) AppUtils.parseRadix(10, temperature) / 10.0));
        }

        // The same model test picks the bus-mode key in collectConfig, so reading and writing use
        // one key for a given model.
        String busMode = readFirstValue("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P".contains(host.getModel()) ? "bus485_mode1" : "bus485_mode");
        AppUtils.setSpinnerSelection(busModeSpinner, AppUtils.parseRadix(10, busMode == null ? "" : busMode));
        // Whether the key exists, not its value, decides if the monitor checkbox is visible. This
        // overrides the visibility applyModel set.
        if (readConfig.containsKey("bus_dev_chk")) {
            monitorBusDevCheck.setVisibility(View.VISIBLE);
            String busDevChk = readFirstValue("bus_dev_chk");
            monitorBusDevCheck.setChecked(AppUtils.parseRadix(10, busDevChk == null ? "" : busDevChk) != 0);
        } else {
            monitorBusDevCheck.setVisibility(View.GONE);
        }
        // Each flag is parsed as decimal, and any nonzero result checks its box. collectConfig
        // writes back "1" or "0".
        String faultBeep = readFirstValue("fault_beep");
        faultBeepCheck.setChecked(AppUtils.parseRadix(10, faultBeep == null ? "" : faultBeep) != 0);
        String operateBeep = readFirstValue("operate_beep");
        operateBeepCheck.setChecked(AppUtils.parseRadix(10, operateBeep == null ? "" : operateBeep) != 0);
        String keypadVoice = readFirstValue("keypad_voice");
        keypadVoiceCheck.setChecked(AppUtils.parseRadix(10, keypadVoice == null ? "" : keypadVoice) != 0);
        String exitBeep = readFirstValue("exit_beep");
        exitBeepCheck.setChecked(AppUtils.parseRadix(10, exitBeep == null ? "" : exitBeep) != 0);
        String alarmBeep = readFirstValue("alarm_beep");
        alarmBeepCheck.setChecked(AppUtils.parseRadix(10, alarmBeep == null ? "" : alarmBeep) != 0);
        String armVoiceRep = readFirstValue("arm_voice_rep");
        armVoiceRepCheck.setChecked(AppUtils.parseRadix(10, armVoiceRep == null ? "" : armVoiceRep) != 0);
        String firstKeyEn = readFirstValue("first_key_en");
        firstKeyEnCheck.setChecked(AppUtils.parseRadix(10, firstKeyEn == null ? "" : firstKeyEn) != 0);
        String keypadAlarm = readFirstValue("keypad_alarm");
        keypadAlarmCheck.setChecked(AppUtils.parseRadix(10, keypadAlarm == null ? "" : keypadAlarm) != 0);
        String keypadTamper = readFirstValue("keypad_tamper");
        keypadTamperCheck.setChecked(AppUtils.parseRadix(10, keypadTamper == null ? "" : keypadTamper) != 0);
        String keypadAlarmSound = readFirstValue("keypad_alarm_sound");
        keypadAlarmSoundCheck.setChecked(AppUtils.parseRadix(10, keypadAlarmSound == null ? "" : keypadAlarmSound) != 0);
        String keypadAlarmCid = readFirstValue("keypad_alarm_cid");
        keypadAlarmCidEdit.setText(keypadAlarmCid == null ? "" : keypadAlarmCid);
        String keypadText = readFirstValue("keypad_text");
        // The LCD text is stored as hex bytes and decoded with the platform default charset.
        // collectConfig encodes it back the same way.
        lcdCustomTextEdit.setText(new String(AppUtils.hexToBytes(keypadText == null ? "" : keypadText)));
        String keySense = readFirstValue("key_sense");
        keySenseEdit.setText(keySense == null ? "" : keySense);
        String keypadUiPass = readFirstValue("keypad_ui_pass");
        keypadUiPassCheck.setChecked(AppUtils.parseRadix(10, keypadUiPass == null ? "" : keypadUiPass) != 0);
        String keyWake = readFirstValue("key_wake");
        rfKeypadWakeCheck.setChecked(AppUtils.parseRadix(10, keyWake == null ? "" : keyWake) != 0);
        String startHour = readFirstValue("modbus_start_hr");
        String startMinute = readFirstValue("modbus_start_min");
        // Hours and minutes are joined as "h:m". A missing part leaves that side of the colon
        // empty.
        alarmStartTime.setText((startHour == null ? "" : startHour) + ":" + (startMinute == null ? "" : startMinute));
        String endHour = readFirstValue("modbus_end_hr");
        String endMinute = readFirstValue("modbus_end_min");
        alarmEndTime.setText((endHour == null ? "" : endHour) + ":" + (endMinute == null ? "" : endMinute));
        String modbusCount = readFirstValue("modbus_cnt");
        alarmCountEdit.setText(modbusCount == null ? "" : modbusCount);
        for (int i = 0; i < 4; ++i) {
            String modbusOnline = readFirstValue(KeyUtil.indexedKey(i, "modbus_online"));
            if (modbusOnline == null) modbusOnline = "";
            // A nonzero online value means the sensor is reachable. Only then is its new-address
            // field enabled, and online and offline rows get different background colours.
            int state = AppUtils.parseRadix(10, modbusOnline);
            int colorId;
            if (state != 0) {
                colorId = R.color.configListBackground;
            } else {
                colorId = R.color.configListDisabledBackground;
            }
            int bgColor = getResources().getColor(colorId);
            // The new-address field is blanked on every read. collectConfig then sends an address
            // change only for something typed after the latest read.
            modbusNewAddrEdits[i].setText("");
            modbusNewAddrEdits[i].setBackgroundColor(bgColor);
            modbusNewAddrEdits[i].setEnabled(state == 0 ? false : true);
            modbusConnStateViews[i].setText(getString(state == 0 ? R.string.offline : R.string.online));
            modbusConnStateViews[i].setBackgroundColor(bgColor);
            String modbusValue = readFirstValue(KeyUtil.indexedKey(i, "modbus_val"));
            modbusCurValueViews[i].setText(modbusValue == null ? "" : modbusValue);
            String modbusValueMax = readFirstValue(KeyUtil.indexedKey(i, "modbus_val_max"));
            modbusAlarmMaxEdits[i].setText(modbusValueMax == null ? "" : modbusValueMax);
            String modbusCid = readFirstValue(KeyUtil.indexedKey(i, "modbus_cid"));
            modbusCidEdits[i].setText(modbusCid == null ? "" : modbusCid);
            String modbusRestore = readFirstValue(KeyUtil.indexedKey(i, "modbus_restore"));
            modbusRestoreChecks[i].setChecked(AppUtils.parseRadix(10, modbusRestore == null ? "" : modbusRestore) != 0);
            String modbusDelay = readFirstValue(KeyUtil.indexedKey(i, "modbus_delay"));
            modbusAntiShakeEdits[i].setText(modbusDelay == null ? "" : modbusDelay);
        }
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < MAX_BUS_DEV_COUNT; ++j) {
                // Bus 0 keys have no suffix and bus 1 keys end in "_1", with device numbers
                // counted from 1. For example, bus 1 device 1 passes "cwbus_addr1_1" with its
                // short form "ca1_1".
                String dev = readFirstValue(String.format("cwbus_addr%d%s", j + 1, i == 0 ? "" : ("_" + i)), String.format("ca%d%s", j + 1, i == 0 ? "" : ("_" + i)));
                if (dev == null) {
                    dev = "";
                }
                // The first 8 devices are shown by type name. The first keyword found in the raw
                // string wins, and if the string holds "CN", the text from that point on is
                // appended after the name. A string with no keyword is shown unchanged.
                if (j < 8) {
                    for (int k = 0; k < busDevTypeKeywords.length; ++k) {
                        if (dev.contains(busDevTypeKeywords[k])) {
                            int b = dev.indexOf("CN");
                            if (b >= 0) {
                                dev = busDevTypeNames[k] + " " + dev.substring(b);
                            } else {
                                dev = busDevTypeNames[k];
                            }
                            break;
                        }
                    }
                } else {
                    // Devices 9 and up show only the last comma-separated item of their stored
                    // string.
                    dev = BusDevFragment.lastProfileItem(dev);
                }
                busDevTypeViews[i][j].setText(dev);
            }

            for (int j = 0; j < 8; ++j) {
                // The partition mask is hex. For example, "05" checks boxes 0 and 2, and an
                // unparsable value leaves only the bits its result happens to carry.
                String partValue = readFirstValue(String.format("keypad_part%d_%d", i, j), String.format("kp%d_%d", i, j));
                int part = AppUtils.parseRadix(16, partValue == null ? "" : partValue);
                for (int k = 0; k < 8; ++k) {
                    busKeypadPartChecks[i][j][k].setChecked((part & (1 << k)) != 0);
                }
                String keyZone = readFirstValue(String.format("keypad_zone%d_%d", i, j), String.format("kz%d_%d", i, j));
                keypadZoneEdits[i][j].setText(keyZone == null ? "" : keyZone);
                String ledPart = readFirstValue(String.format("led_part%d_%d", i, j), String.format("lp%d_%d", i, j));
                keypadLedPartEdits[i][j].setText(ledPart == null ? "" : ledPart);
                String ledZone = readFirstValue(String.format("led_zone%d_%d", i, j), String.format("lz%d_%d", i, j));
                keypadLedZoneEdits[i][j].setText(ledZone == null ? "" : ledZone);
            }
        }

        if (DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208S TS1106GT-W-AS-8 CN4008D RMCN4008D IA1008 IA3008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6809-P CN6812-P CN6808-E", host.getModel())) {
            String cwbusVer = readFirstValue("cwbus_ver");
            // cwbus_ver is stored as the protocol version, and the spinner position and
            // busDevCountLimits index are that value minus 2. So version 2 selects position 0 and
            // 30 devices, and version 3 selects position 1 and 110 devices. A value below 2 or above 3
            // leaves the spinner and the visible rows as applyModel set them.
            int devNum = AppUtils.parseRadix(10, cwbusVer == null ? "" : cwbusVer) - 2;
            if (devNum >= 0 && devNum < busDevCountLimits.length) {
                AppUtils.setSpinnerSelection(cwbusVerSpinners[0], devNum);
                setBusDevNum(0, busDevCountLimits[devNum]);
            }
            String cwbusVer1 = readFirstValue("cwbus_ver1");
            devNum = AppUtils.parseRadix(10, cwbusVer1 == null ? "" : cwbusVer1) - 2;
            if (devNum >= 0 && devNum < busDevCountLimits.length) {
                AppUtils.setSpinnerSelection(cwbusVerSpinners[1], devNum);
                setBusDevNum(1, busDevCountLimits[devNum]);
            }
        }

        for (int i = 0; i < 256; ++i) {
            // The third list has one key form only: device number from 1 to 256 with the suffix
            // "_2".
            String profile = readFirstValue(String.format("ca%d_2", i + 1));
            if (profile == null) {
                profile = "";
            }
            pbusDevViews[i].setText(lastProfileItem(profile));
        }

        for (int i = 0; i < 8; ++i) {
            String rfKey = readFirstValue(KeyUtil.indexedKey(i, "rf_key"));
            rfKeypadIdEdits[i].setText(rfKey == null ? "" : rfKey);
        }

        for (int i = 0; i < 4; ++i) {
            String addr = readFirstValue(KeyUtil.indexedKey(i, "bus_mdl_addr"));
            if (addr == null) {
                addr = "";
            }
            // An address of "0" is shown as an empty field, so a blank field and a zero address
            // look the same after a read.
            if (addr.equals("0")) {
                addr = "";
            }
            busModuleAddrEdits[i].setText(addr);
            // The server-mode key is built by plain concatenation, while the address uses
            // KeyUtil.indexedKey. The parsed number is used directly as the spinner position.
            String svrMode = readFirstValue("bus_mdl_svr" + i);
            if (svrMode == null) {
                svrMode = "";
            }
            int svrIndex = AppUtils.parseRadix(10, svrMode);
            AppUtils.setSpinnerSelection(busModuleSvrSpinners[i], svrIndex);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        busDevTypeKeywords = getResources().getStringArray(R.array.bus_dev_type_keyword);
        busDevTypeNames = getResources().getStringArray(R.array.bus_dev_type);
        alwaysWriteNames.add("modbus_dev_addr");
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment.
     */
    public final Handler uiHandler = new Handler();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_dev, container, false);

        upsPowerLayout = view.findViewById(R.id.layoutBusUpsPower);
        upsDayEdit = view.findViewById(R.id.editBusUpsDay);
        upsHourEdit = view.findViewById(R.id.editBusUpsHour);
        upsMinuteEdit = view.findViewById(R.id.editBusUpsMinute);
        upsDelayEdit = view.findViewById(R.id.editBusUpsDelay);
        LinearLayout upsIndexList = view.findViewById(R.id.upsPowerIndexList);
        LinearLayout upsStatusList = view.findViewById(R.id.layoutBusUpsStatus);
        // Each UPS unit gets an index cell stretched to the full row height, so its number lines
        // up with its taller status row.
        for (int i = 0; i < 4; ++i) {
            View item = inflater.inflate(R.layout.index_list_item, upsIndexList, false);
            TextView indexTextView = item.findViewById(R.id.textSerial);
            indexTextView.setText(String.valueOf(i + 1));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indexTextView.getLayoutParams();
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            indexTextView.setLayoutParams(lp);
            upsIndexList.addView(item);

            View statusItem = inflater.inflate(R.layout.ups_power_status_item, upsStatusList, false);
            upsOnlineViews[i] = statusItem.findViewById(R.id.textUpsOnline);
            upsAcViews[i] = statusItem.findViewById(R.id.textUpsAcVoltage);
            upsBatteryViews[i] = statusItem.findViewById(R.id.textUpsBatteryVoltage);
            upsSocViews[i] = statusItem.findViewById(R.id.textUpsSoc);
            upsSohViews[i] = statusItem.findViewById(R.id.textUpsSoh);
            upsRuntimeViews[i] = statusItem.findViewById(R.id.textUpsRuntime);
            upsTempViews[i] = statusItem.findViewById(R.id.textUpsTemperature);
            upsStatusList.addView(statusItem);
        }

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(host, R.array.bus_modes, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        busModeSpinner = view.findViewById(R.id.spinnerBusMode);
        busModeSpinner.setAdapter(spinnerAdapter);
        // The bus-mode spinner's options come from the bus_modes array, so its position is the
        // number stored under the bus-mode key.
        busModeSpinner.setOnItemSelectedListener(new ItemSelectListener(2, this));
        monitorBusDevCheck = view.findViewById(R.id.checkMonitorBusDev);
        faultBeepCheck = view.findViewById(R.id.checkFaultBeep);
        operateBeepCheck = view.findViewById(R.id.checkOperateBeep);
        keypadVoiceCheck = view.findViewById(R.id.checkKeypadVoice);
        exitBeepCheck = view.findViewById(R.id.checkKeypadExitBeep);
        alarmBeepCheck = view.findViewById(R.id.checkAlarmBeep);
        armVoiceRepCheck = view.findViewById(R.id.checkArmVoiceReport);
        firstKeyEnCheck = view.findViewById(R.id.checkFirstKeyEn);
        keypadAlarmCheck = view.findViewById(R.id.checkKeypadAlarm);
        keypadTamperCheck = view.findViewById(R.id.checkKeypadTamper);
        keypadAlarmSoundCheck = view.findViewById(R.id.checkKeypadAlarmSound);
        keypadAlarmCidEdit = view.findViewById(R.id.editKeypadAlarmCid);
        lcdCustomTextEdit = view.findViewById(R.id.editLcdKeypadCustomText);
        keySenseEdit = view.findViewById(R.id.editKeySense);
        keypadUiPassCheck = view.findViewById(R.id.checkKeypadUiPass);
        rfKeypadWakeCheck = view.findViewById(R.id.checkRfKeypadWake);

        busModeLayout = view.findViewById(R.id.layoutBusMode);
        cwbusLayout = view.findViewById(R.id.layoutCwbus);
        modbusLayout = view.findViewById(R.id.layoutModbus);
        alarmStartTime = view.findViewById(R.id.textAlarmStartTime);
        alarmEndTime = view.findViewById(R.id.textAlarmEndTime);
        alarmCountEdit = view.findViewById(R.id.editAlarmCount);
        busModeText = view.findViewById(R.id.textBusMode);
        busDevText = view.findViewById(R.id.textBusDev);
        busDev2Layout = view.findViewById(R.id.layoutBusDev2);

        // Each bus gets its own adapter and a listener that carries its bus index. The spinner
        // position is the protocol version minus 2.
        for (int i = 0; i < 2; ++i) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(host, R.array.cwbus_version, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cwbusVerSpinners[i] = view.findViewById(protocolVerSpinnerIds[i]);
            cwbusVerSpinners[i].setAdapter(adapter);
            cwbusVerSpinners[i].setOnItemSelectedListener(new BusVersionSelectListener(this, i));
        }

        for (int i = 0; i < 2; ++i) {
            LinearLayout busDevIndexList = view.findViewById(busDevIndexListIds[i]);
            LinearLayout busDevList = view.findViewById(busDevListIds[i]);
            {
                LinearLayout header = busDevList.findViewById(R.id.layoutPartHead);
                busPartHeadLayouts[i] = header;
            }
            // The first 8 devices of each bus get a full list item: type text, eight partition
            // checkboxes picked through DeviceModels.checkBoxIds, zone and LED fields, and an
            // index cell of their own.
            for (int j = 0; j < 8; ++j) {
                busDevIndexFrames[i][j] = (FrameLayout) inflater.inflate(R.layout.index_list_item, null);
                ((TextView) busDevIndexFrames[i][j].findViewById(R.id.textSerial)).setText(String.valueOf(j + 1));
                busDevIndexList.addView(busDevIndexFrames[i][j]);

                View busDevItem = inflater.inflate(R.layout.bus_dev_list_item, null);
                busDevTypeViews[i][j] = busDevItem.findViewById(R.id.textBusDevType);
                busPartListLayouts[i][j] = busDevItem.findViewById(R.id.layoutPartList);
                for (int k = 0; k < 8; ++k) {
                    busKeypadPartChecks[i][j][k] = busDevItem.findViewById(DeviceModels.checkBoxIds[k]);
                }
                keypadZoneEdits[i][j] = busDevItem.findViewById(R.id.editKeypadZone);
                keypadLedPartEdits[i][j] = busDevItem.findViewById(R.id.editKeypadLedPart);
                keypadLedZoneEdits[i][j] = busDevItem.findViewById(R.id.editKeypadLedZone);
                busDevItemLayouts[i][j] = (LinearLayout) busDevItem;
                busDevList.addView(busDevItem);
            }

            LinearLayout busExtDevIndexList = view.findViewById(busExtDevIndexListIds[i]);
            LinearLayout busExtDevList = view.findViewById(busExtDevListIds[i]);
            View fourExtBusDevItem = null;
            // The remaining 102 devices share rows of four. A new row and one index cell are made
            // when j is a multiple of 4, and that cell is labelled with the row's first device
            // number (9, 13, ... 109). So the frame slots between those numbers stay empty.
            for (int j = 0; j < (MAX_BUS_DEV_COUNT - 8); ++j) {
                if (j % 4 == 0) {
                    busDevIndexFrames[i][j + 8] = (FrameLayout) inflater.inflate(R.layout.index_list_item, null);
                    ((TextView) busDevIndexFrames[i][j + 8].findViewById(R.id.textSerial)).setText(String.valueOf(j + 9));
                    busExtDevIndexList.addView(busDevIndexFrames[i][j + 8]);

                    fourExtBusDevItem = inflater.inflate(R.layout.bus_ext_dev_item, null);
                    busExtDevList.addView(fourExtBusDevItem);
                }
                // fourExtBusDevItem is set on the first pass, when j is 0, so every later device
                // is placed in the row most recently created.
                busDevTypeViews[i][8 + j] = fourExtBusDevItem.findViewById(busDevTextIds[j % 4]);
            }
        }

        pbusDevLayout = view.findViewById(R.id.layoutPbusDev);
        {
            LinearLayout pbusDevIndexList = view.findViewById(R.id.pbusDevIndexList);
            LinearLayout pbusDevList = view.findViewById(R.id.pbusDevList);
            View pbusItem = null;
            // The same four-per-row layout as the extension rows: 256 entries make 64 rows, with
            // index cells labelled 1, 5, ... 253.
            for (int j = 0; j < 256; ++j) {
                if (j % 4 == 0) {
                    FrameLayout item = (FrameLayout) inflater.inflate(R.layout.index_list_item, null);
                    ((TextView) item.findViewById(R.id.textSerial)).setText(String.valueOf(j + 1));
                    pbusDevIndexList.addView(item);
                    pbusItem = inflater.inflate(R.layout.bus_ext_dev_item, null);
                    pbusDevList.addView(pbusItem);
                }
                TextView view1 = pbusItem.findViewById(busDevTextIds[j % 4]);
                pbusDevViews[j] = view1;
            }
        }

        LinearLayout rfKeypadList = view.findViewById(R.id.rfKeypadList);
        for (int i = 0; i < 8; ++i) {
            View item = inflater.inflate(R.layout.rf_keypad_item, null);
            TextView indexTextView = item.findViewById(R.id.textRfKeypadIndex);
            indexTextView.setText(String.valueOf(i + 1));
            EditText idEdit = item.findViewById(R.id.editRfKeypadID);
            rfKeypadIdEdits[i] = idEdit;
            rfKeypadList.addView(item);
        }

        busModuleLayout = view.findViewById(R.id.busModuleList);
        // A single adapter backs all four server-mode spinners.
        ArrayAdapter<CharSequence> svrAdapter = ArrayAdapter.createFromResource(host, R.array.bus_mdl_svr_modes, android.R.layout.simple_spinner_item);
        svrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < 4; ++i) {
            View item = inflater.inflate(R.layout.bus_module_addr_list_item, null);
            TextView textView = item.findViewById(R.id.textModule);
            textView.setText(String.valueOf(i + 1));
            EditText edit = item.findViewById(R.id.editBusModuleAddr);
            busModuleAddrEdits[i] = edit;
            Spinner spinner = item.findViewById(R.id.spinnerBusMdlSvr);
            busModuleSvrSpinners[i] = spinner;
            spinner.setAdapter(svrAdapter);
            busModuleLayout.addView(item);
        }

        // Four Modbus sensors, each with an index cell in one list and a detail row in the other.
        // onValueReceive and collectConfig depend on the detail views stored here.
        LinearLayout modbusAddrList = view.findViewById(R.id.modbusAddrList);
        LinearLayout modbusDevList = view.findViewById(R.id.modbusDevList);
        for (int i = 0; i < 4; ++i) {
            FrameLayout indexItem = (FrameLayout) inflater.inflate(R.layout.index_list_item, null);
            ((TextView) indexItem.findViewById(R.id.textSerial)).setText(String.valueOf(i + 1));
            modbusAddrList.addView(indexItem);

            LinearLayout devItem = (LinearLayout) inflater.inflate(R.layout.modbus_dev_list_item, null);
            modbusNewAddrEdits[i] = devItem.findViewById(R.id.editNewAddr);
            modbusConnStateViews[i] = devItem.findViewById(R.id.textConnectionState);
            modbusCurValueViews[i] = devItem.findViewById(R.id.textCurValue);
            modbusAlarmMaxEdits[i] = devItem.findViewById(R.id.editAlarmValueMax);
            modbusCidEdits[i] = devItem.findViewById(R.id.editCid);
            modbusRestoreChecks[i] = devItem.findViewById(R.id.checkReportRestore);
            modbusAntiShakeEdits[i] = devItem.findViewById(R.id.editAntiShakeTime);
            modbusDevList.addView(devItem);
        }

        autoRefreshButton = view.findViewById(R.id.buttonAutoRefresh);
        autoRefreshButton.setOnClickListener(new ClickListener(6, this));
        return view;
    }

    @Override
    public final void collectConfig() {
        ParamMap params = new ParamMap();
        KeyUtil.putText(upsDayEdit, params, "soc_test_day");
        KeyUtil.putText(upsHourEdit, params, "soc_test_hour");
        KeyUtil.putText(upsMinuteEdit, params, "soc_test_minute");
        KeyUtil.putText(upsDelayEdit, params, "ups_fault_delay");
        // Reads host.model directly, while onValueReceive calls host.getModel(). Both pick between
        // the same two bus-mode keys.
        String busMode = "CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P".contains(host.model) ? "bus485_mode1" : "bus485_mode";
        KeyUtil.putSpinner(busModeSpinner, params, busMode);
        params.put("bus_dev_chk", monitorBusDevCheck.isChecked() ? "1" : "0");
        params.put("fault_beep", faultBeepCheck.isChecked() ? "1" : "0");
        params.put("operate_beep", operateBeepCheck.isChecked() ? "1" : "0");
        params.put("keypad_voice", keypadVoiceCheck.isChecked() ? "1" : "0");
        params.put("exit_beep", exitBeepCheck.isChecked() ? "1" : "0");
        params.put("alarm_beep", alarmBeepCheck.isChecked() ? "1" : "0");
        params.put("arm_voice_rep", armVoiceRepCheck.isChecked() ? "1" : "0");
        params.put("first_key_en", firstKeyEnCheck.isChecked() ? "1" : "0");
        params.put("keypad_alarm", keypadAlarmCheck.isChecked() ? "1" : "0");
        params.put("keypad_tamper", keypadTamperCheck.isChecked() ? "1" : "0");
        params.put("keypad_alarm_sound", keypadAlarmSoundCheck.isChecked() ? "1" : "0");
        KeyUtil.putText(keypadAlarmCidEdit, params, "keypad_alarm_cid");
        byte[] textBytes = lcdCustomTextEdit.getText().toString().getBytes();
        params.put("keypad_text", AppUtils.toHexString(textBytes, textBytes.length, ""));
        KeyUtil.putText(keySenseEdit, params, "key_sense");
        params.put("keypad_ui_pass", keypadUiPassCheck.isChecked() ? "1" : "0");
        params.put("key_wake", rfKeypadWakeCheck.isChecked() ? "1" : "0");
        params.put("modbus_start_hr", alarmStartTime.getHourString());
        params.put("modbus_start_min", alarmStartTime.getMinuteString());
        params.put("modbus_end_hr", alarmEndTime.getHourString());
        params.put("modbus_end_min", alarmEndTime.getMinuteString());
        KeyUtil.putText(alarmCountEdit, params, "modbus_cnt");
        for (int i = 0; i < 4; ++i) {
            // Only the first row whose typed address parses nonzero and differs from its own
            // 1-based position is sent, as "from>to". For example, typing 5 in row 2 sends "2>5",
            // and later rows are ignored.
            int newAddr = AppUtils.parseRadix(10, modbusNewAddrEdits[i].getText().toString());
            if (newAddr != 0 && newAddr != (i + 1)) {
                params.put("modbus_dev_addr", (i + 1) + ">" + newAddr);
                break;
            }
        }
        for (int i = 0; i < 4; ++i) {
            params.put(KeyUtil.indexedKey(i, "modbus_val_max"), modbusAlarmMaxEdits[i].getText().toString());
            params.put("modbus_cid" + i, modbusCidEdits[i].getText().toString());
            params.put("modbus_restore" + i, modbusRestoreChecks[i].isChecked() ? "1" : "0");
            params.put("modbus_delay" + i, modbusAntiShakeEdits[i].getText().toString());
        }
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 8; ++j) {
                // Rebuilds the mask from the eight checkboxes and writes it as two hex digits. For
                // example, boxes 0 and 2 give "05". Each keypad value is written under both its
                // long and short key names.
                int keysVal = 0;
                for (int k = 0; k < 8; ++k) {
                    if (busKeypadPartChecks[i][j][k].isChecked()) {
                        keysVal |= (1 << k);
                    }
                }
                String keys = String.format("%02X", keysVal);
                params.put(String.format("keypad_part%d_%d", i, j), keys);
                params.put(String.format("kp%d_%d", i, j), keys);
                String keyZone = keypadZoneEdits[i][j].getText().toString();
                params.put(String.format("keypad_zone%d_%d", i, j), keyZone);
                params.put(String.format("kz%d_%d", i, j), keyZone);
                String ledPart = keypadLedPartEdits[i][j].getText().toString();
                params.put(String.format("led_part%d_%d", i, j), ledPart);
                params.put(String.format("lp%d_%d", i, j), ledPart);
                String ledZone = keypadLedZoneEdits[i][j].getText().toString();
                params.put(String.format("led_zone%d_%d", i, j), ledZone);
                params.put(String.format("lz%d_%d", i, j), ledZone);
            }
        }
        // The inverse of the read in onValueReceive: position 0 writes version 2 and position 1
        // writes version 3.
        params.put("cwbus_ver", String.valueOf(cwbusVerSpinners[0].getSelectedItemPosition() + 2));
        params.put("cwbus_ver1", String.valueOf(cwbusVerSpinners[1].getSelectedItemPosition() + 2));
        for (int i = 0; i < 8; ++i) {
            params.put(KeyUtil.indexedKey(i, "rf_key"), rfKeypadIdEdits[i].getText().toString());
        }
        for (int i = 0; i < 4; ++i) {
            // Blank address fields are sent as empty strings. The server mode is sent as the
            // spinner position, the same number onValueReceive selects.
            params.put(KeyUtil.indexedKey(i, "bus_mdl_addr"), busModuleAddrEdits[i].getText().toString());
            params.put("bus_mdl_svr" + i, String.valueOf(busModuleSvrSpinners[i].getSelectedItemPosition()));
        }
        writeConfig(params, false);
    }
}
