/*
 * Binds the caller settings screen to named device parameters. onCreateView inflates the layout
 * and looks up each view. applyModel then hides or shows rows for a model. onValueReceive copies
 * received values into the views, and collectConfig gathers the views back into a ParamMap and
 * passes it to writeConfig. Text fields are tied to parameter names by index through CONFIG_KEYS
 * and EDIT_IDS, while the prompt text, the check boxes and the spinner use keys written out in
 * place.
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

import java.io.UnsupportedEncodingException;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import data.ParamMap;
import app.common.KeyUtil;

public class CallerSettingsFragment extends BaseConfigFragment {

    /**
     * Parameter names for the plain text fields, matched by index to EDIT_IDS and to editTexts:
     * index 2, "dial_len", pairs with R.id.editPstnDialLen, and index 27, "po_check_time", pairs
     * with R.id.textPoCheckTime. Both arrays hold 28 entries, and a key added here needs an id at
     * the same index in EDIT_IDS, or onCreateView reads past its end.
     */
    public static final String CONFIG_KEYS[] = {"phone0", "phone1", "dial_len", "dial_timeout", "answer_timeout", "redial_times", "cycle_times",
        "mic_level", "speaker_level","test_phone0","test_phone1","switch_backup",
            "caller_max","called_max", "voice_time", "speaker_vol", "zone_start", "zone_cid0", "zone_cid1", "beeper_time",
        "care_time", "user_pass0", "zone_delay0", "zone_delay3", "zone_delay1", "test_beep", "program_pass", "po_check_time"
    };

    /**
     * Sized from CONFIG_KEYS and filled in onCreateView. Four of its views are also held in
     * pstnDialLen, alarmKeyCid, alarmKeyDelay and testBeeperTime, which are found by the same ids
     * and used only to reach their parent rows in applyModel.
     */
    public final EditText editTexts[] = new EditText[CONFIG_KEYS.length];
    public EditText ttsText;
    public LinearLayout voicePlayTimeLayout;
    public LinearLayout callerLayout;
    public LinearLayout simCallerLayout;
    public LinearLayout keyAlarmLayout;
    public LinearLayout programPassLayout;
    public LinearLayout zoneDelayLayout;

    public CheckBox calledAnswerBox;
    public CheckBox testAsMuteBox;
    public CheckBox alarmAgainStopBox;
    public CheckBox careCallBox;
    public CheckBox alarmRestoreBox;
    public CheckBox beeperEnableBox;
    public CheckBox battPowerBox;
    public CheckBox boardArmBox;
    public CheckBox extZoneEnableBox;

    public EditText pstnDialLen;
    public EditText alarmKeyCid;
    public EditText alarmKeyDelay;
    public EditText testBeeperTime;

    public Spinner tamperAlarmSpinner;

    /**
     * Shows or hides rows by model. The CN0590S family's rows compare whole names, so plain CN0590
     * is not taken for it; the other tests are String.contains on a space-separated list, a
     * substring match.
     */
    @Override
    public final void applyModel(String model) {
        // Reused for several rows in turn; each value applies only to the setVisibility calls that
        // follow it, up to the next assignment.
        int visible;
        voicePlayTimeLayout.setVisibility("CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591".contains(model) ? View.VISIBLE : View.GONE);
        // The caller rows take the opposite of the voice play time row, so for CN0591 the voice
        // row shows and the caller rows hide.
        visible = "CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591".contains(model) ? View.GONE : View.VISIBLE;
        callerLayout.setVisibility(visible);
        // The dial length field is hidden through its parent view, so the whole row goes rather
        // than the field alone; only models matching CN4501 see it.
        visible = "CN4501".contains(model) ? View.VISIBLE : View.GONE;
        ((View)pstnDialLen.getParent()).setVisibility(visible);
        simCallerLayout.setVisibility("CN4101".contains(model) ? View.VISIBLE : View.GONE);
        visible = "CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591 CN4202 CN4203 CN6802".contains(model) ? View.VISIBLE : View.GONE;
        keyAlarmLayout.setVisibility(visible);
        ((View)testBeeperTime.getParent()).setVisibility("CN0591".contains(model) ? View.VISIBLE : View.GONE);
        battPowerBox.setVisibility("CN0591".contains(model) ? View.VISIBLE : View.GONE);
        // One value drives three views: the key CID row, the key delay row and alarmRestoreBox
        // hide for the CN0590S family and show for every other model, the reverse of boardArmBox
        // and extZoneEnableBox below.
        visible = DeviceModels.isListed("CN0590S CN0590C CN0590E CN0590H", model) ? View.GONE : View.VISIBLE;
        ((LinearLayout)alarmKeyCid.getParent()).setVisibility(visible);
        ((LinearLayout)alarmKeyDelay.getParent()).setVisibility(visible);
        alarmRestoreBox.setVisibility(visible);
        boardArmBox.setVisibility(DeviceModels.isListed("CN0590S CN0590C CN0590E CN0590H", model) ? View.VISIBLE : View.GONE);
        extZoneEnableBox.setVisibility(DeviceModels.isListed("CN0590S CN0590C CN0590E CN0590H", model) ? View.VISIBLE : View.GONE);
        // These two rows use the same list of eleven models; visibility only changes what is
        // shown, since collectConfig still writes the values of hidden rows.
        programPassLayout.setVisibility("CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591 CN4202 CN4203 CN6802 CN4501".contains(model) ? View.VISIBLE : View.GONE);
        zoneDelayLayout.setVisibility("CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591 CN4202 CN4203 CN6802 CN4501".contains(model) ? View.VISIBLE : View.GONE);
    }

    /**
     * The fields set here are used without null checks by applyModel, onValueReceive and
     * collectConfig.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the view is returned for the framework to
        // attach.
        View view = inflater.inflate(R.layout.fragment_caller, container, false);

        // Looks up each text field by the id at the same index in EDIT_IDS, so editTexts[i] is the
        // view for CONFIG_KEYS[i].
        for(int i = 0; i < editTexts.length; i++) {
            editTexts[i] = view.findViewById(EDIT_IDS[i]);
        }
        ttsText = view.findViewById(R.id.editPlayPromptAfterAnswer);
        pstnDialLen = view.findViewById(R.id.editPstnDialLen);
        voicePlayTimeLayout = view.findViewById(R.id.layoutVoicePlayTime);
        callerLayout = view.findViewById(R.id.layoutCaller);
        simCallerLayout = view.findViewById(R.id.layoutSimCaller);
        keyAlarmLayout = view.findViewById(R.id.layoutKeyAlarm);
        programPassLayout = view.findViewById(R.id.layoutProgramPass);
        zoneDelayLayout = view.findViewById(R.id.layoutZoneDelay);

        calledAnswerBox = view.findViewById(R.id.checkCalledAnswer);
        testAsMuteBox = view.findViewById(R.id.checkTestAsMute);
        alarmAgainStopBox = view.findViewById(R.id.checkAlarmAgainStop);
        careCallBox = view.findViewById(R.id.checkCareCall);
        alarmRestoreBox = view.findViewById(R.id.checkAlarmRestore);
        beeperEnableBox = view.findViewById(R.id.checkBeeperEnable);
        battPowerBox = view.findViewById(R.id.checkBattPower);
        boardArmBox = view.findViewById(R.id.checkBoardArm);
        extZoneEnableBox = view.findViewById(R.id.checkExtZoneEnable);

        alarmKeyCid = view.findViewById(R.id.textAlarmKeyCid);
        alarmKeyDelay = view.findViewById(R.id.textAlarmKeyDelay);
        testBeeperTime = view.findViewById(R.id.textTestBeeperTime);

        // Entries come from R.array.tamper_alarm_modes; onValueReceive sets this spinner from the
        // parsed "tamper_alarm" value, and collectConfig hands it to KeyUtil.putSpinner.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(host,
            R.array.tamper_alarm_modes,
            android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tamperAlarmSpinner = view.findViewById(R.id.spinnerTamperAlarmMode);
        tamperAlarmSpinner.setAdapter(spinnerAdapter);
        return view;
    }

    @Override
    public void onValueReceive() {
        String values[];
        String value;
        for(int i = 0; i < editTexts.length; i++) {
            value = readFirstValue(CONFIG_KEYS[i]);
            editTexts[i].setText(value != null ? value : "");
        }
        try {
            // the prompt text arrives as space separated hex bytes in GBK encoding
            String text = readFirstValue("tts_voice_hex");
            // A missing key and an empty string both end with an empty prompt; only a non-empty
            // string is split and decoded.
            if (text == null) {
                text = "";
            }
            if (!text.isEmpty()) {
                // Trace: "41 42" splits into two tokens parsed as hex to 0x41 and 0x42, and those
                // two bytes decode in GBK to "AB". The byte cast keeps only the low eight bits of
                // each parsed value.
                values = text.split(" ");
                byte bs[] = new byte[values.length];
                for(int i = 0; i < bs.length; i++) {
                    bs[i] = (byte)AppUtils.parseRadix(16, values[i]);
                }
                text = new String(bs, "gbk");
            }
            else {
                text = "";
            }
            ttsText.setText(text);
        }
        catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        value = readFirstValue("called_answer");
        // A box is checked for any value that parses to a nonzero number, while collectConfig
        // writes back only "1" or "0".
        calledAnswerBox.setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);
        value = readFirstValue("test_as_mute");
        testAsMuteBox.setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);
        value = readFirstValue("alarm_again_stop");
        alarmAgainStopBox.setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);
        value = readFirstValue("care_call");
        careCallBox.setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);
        value = readFirstValue("alarm_restore");
        alarmRestoreBox.setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);
        value = readFirstValue("beeper_enable");
        beeperEnableBox.setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);
        value = readFirstValue("batt_pwr");
        battPowerBox.setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);
        value = readFirstValue("board_arm");
        boardArmBox.setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);
        value = readFirstValue("ext_zone_enable");
        extZoneEnableBox.setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);

        value = readFirstValue("tamper_alarm");
        AppUtils.setSpinnerSelection(tamperAlarmSpinner, AppUtils.parseRadix(10, value != null ? value : ""));
    }

    @Override
    public final void collectConfig() {
        ParamMap map = new ParamMap();
        // Every text field is written, including fields in rows that applyModel has hidden for the
        // current model.
        for(int i = 0; i < editTexts.length; i++) {
            map.put(CONFIG_KEYS[i], editTexts[i].getText().toString());
        }
        try {
            String value = ttsText.getText().toString();
            // Encodes the prompt in GBK and joins the bytes as hex with single spaces, the form
            // onValueReceive splits on " " and decodes.
            byte bytes[] = value.getBytes("gbk");
            map.put("tts_voice_hex", AppUtils.toHexString(bytes, bytes.length, " "));
        }
        catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Boxes are written whatever their visibility, so battPowerBox is still sent for a model
        // other than CN0591.
        map.put("called_answer", calledAnswerBox.isChecked() ? "1" : "0");
        map.put("test_as_mute", testAsMuteBox.isChecked() ? "1" : "0");
        map.put("alarm_again_stop", alarmAgainStopBox.isChecked() ? "1" : "0");
        map.put("care_call", careCallBox.isChecked() ? "1" : "0");
        KeyUtil.putSpinner(tamperAlarmSpinner,map, "tamper_alarm");
        map.put("alarm_restore", alarmRestoreBox.isChecked() ? "1" : "0");
        map.put("beeper_enable", beeperEnableBox.isChecked() ? "1" : "0");
        map.put("batt_pwr", battPowerBox.isChecked() ? "1" : "0");
        map.put("board_arm", boardArmBox.isChecked() ? "1" : "0");
        map.put("ext_zone_enable", extZoneEnableBox.isChecked() ? "1" : "0");
        writeConfig(map, false);
    }

    /**
     * Layout ids for editTexts, parallel to CONFIG_KEYS: index 17 pairs R.id.textAlarmKeyCid with
     * "zone_cid0", and index 22 pairs R.id.textAlarmKeyDelay with "zone_delay0". The trailing
     * comma adds no entry.
     */
    public final static int EDIT_IDS[] = {
        R.id.editAlarmDialNum, R.id.editAlarmBackupDial, R.id.editPstnDialLen, 
        R.id.editDialTimeoutTime, R.id.editWaitAnswerTimeoutTime, 
        R.id.editRedialTimes, R.id.editCycleTimes, R.id.editMicLevel, R.id.editSpeakerLevel, 
        R.id.editTestAlarmDial, R.id.editTestAlarmBackupDial, R.id.editPstnSwitchBackup, 
        R.id.editPstnCallerMax, R.id.editPstnCalledMax, R.id.editVoicePlayTime,
        R.id.editSpeakerVolume, R.id.editZoneStart, R.id.textAlarmKeyCid, R.id.textExtZoneCid, R.id.textBeeperTime,
        R.id.textExtZoneCareTime, R.id.editUserPass, R.id.textAlarmKeyDelay, R.id.textTestKeyDelay, R.id.textExtZoneDelay,
        R.id.textTestBeeperTime, R.id.editProgramPass, R.id.textPoCheckTime,
    };
}
