/*
 * Edits a connected device's RF registration, smoke/CO/temperature alarm, heartbeat, door timing,
 * LoRa and walklight parameters. onCreateView must run first: it binds every widget field and
 * fills the spinners from fixed lists or string-array resources. onValueReceive then shows values
 * fetched by key through readFirstValue, and applyModel hides or shows sections for the reported
 * model. collectConfig reads the widgets back into a ParamMap under the same keys and passes it to
 * writeConfig. Checkboxes travel as 1 or 0, and text fields as their raw text.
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

import com.conwin.songjian.otgserialconfig.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import data.ParamMap;
import app.common.KeyUtil;
import app.util.AppUtils;

public class RfDevRegFragment extends BaseConfigFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned, and the fragment framework adds it
        // to container itself.
        View view = inflater.inflate(R.layout.fragment_rf_dev_reg, container, false);
        loraDevLayout = view.findViewById(R.id.layoutLoraDev);
        poRegTidEdit = view.findViewById(R.id.editPoRegTid);
        zoneRegCheck = view.findViewById(R.id.checkZoneReg);
        zoneStopPoCheck = view.findViewById(R.id.checkZoneStopPo);
        sendAlarmRelayCheck = view.findViewById(R.id.checkSendAlarmRelay);
        smokeSettingsLayout = view.findViewById(R.id.layoutSmokeSettings);
        beeperCheck = view.findViewById(R.id.checkEnableAlarmBeeper);
        signalDelayEdit = view.findViewById(R.id.editSignalStateDelay);
        fireCidEdit = view.findViewById(R.id.editFireCID);
        List<String> smokeValues = new ArrayList<>();
        // Yields eight entries, 0.1 through 0.8, at positions 0 to 7; the loop bound of 8 fixes
        // the list size.
        for (int i = 1; i <= 8; i++) {
            smokeValues.add(String.format("0.%d", i));
        }
        // The adapters are built with host as their context, so host must already be set when
        // onCreateView runs.
        ArrayAdapter<String> smokeAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, smokeValues);
        smokeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        smokeSensitivitySpinner = view.findViewById(R.id.spinnerSmokeSensitivity);
        smokeSensitivitySpinner.setAdapter(smokeAdapter);
        List<String> coLtv = new ArrayList<>();
        // Yields seven entries that step by 50: i = 0 gives 100, and i = 6 gives 100 + 300 = 400.
        for (int i = 0; i < 7; i++) {
            coLtv.add(String.format("%d", 100 + 50 * i));
        }
        ArrayAdapter<String> coAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, coLtv);
        coAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        coAlarmValueSpinner = view.findViewById(R.id.spinnerCoAlarmValue);
        coAlarmValueSpinner.setAdapter(coAdapter);
        // The fire alarm mode entries come from the fire_alarm_mode string-array resource rather
        // than from a list built in code.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(host, R.array.fire_alarm_mode, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fireAlarmModeSpinner = view.findViewById(R.id.spinnerFireAlarmMode);
        fireAlarmModeSpinner.setAdapter(spinnerAdapter);
        smokeEnableCheck = view.findViewById(R.id.checkEnableSmoke);
        coEnableCheck = view.findViewById(R.id.checkEnableCO);
        tempEnableCheck = view.findViewById(R.id.checkEnableTemp);
        // Eight fixed high-temperature entries with uneven steps, so no formula turns a position
        // into its value.
        List<String> tempHighValues = new ArrayList<>(Arrays.asList("48", "50", "53", "57", "62", "68", "75", "82"));
        ArrayAdapter<String> tempHighAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, tempHighValues);
        tempHighAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tempHighSpinner = view.findViewById(R.id.spinnerTempHighAlarmValue);
        tempHighSpinner.setAdapter(tempHighAdapter);
        // Eight fixed rise entries, also unevenly stepped: 4, 7, 10, then tens up to 60.
        List<String> tempRiseValues = new ArrayList<>(Arrays.asList("4", "7", "10", "20", "30", "40", "50", "60"));
        ArrayAdapter<String> tempRiseAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, tempRiseValues);
        tempRiseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tempRiseSpinner = view.findViewById(R.id.spinnerTempRiseAlarmValue);
        tempRiseSpinner.setAdapter(tempRiseAdapter);
        // Eight fixed heartbeat entries, from 1 to 48.
        List<String> heartbeatValues = new ArrayList<>(Arrays.asList("1", "2", "4", "6", "12", "24", "36", "48"));
        ArrayAdapter<String> heartbeatAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, heartbeatValues);
        heartbeatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rfZoneHeartbeatSpinner = view.findViewById(R.id.spinnerRfZoneHeartbeat);
        rfZoneHeartbeatSpinner.setAdapter(heartbeatAdapter);
        rfZoneTimeoutEdit = view.findViewById(R.id.editRfZoneTimeout);
        alarmRelayHeartbeatEdit = view.findViewById(R.id.editAlarmRelayHeartbeat);
        alarmRelayTimeoutEdit = view.findViewById(R.id.editAlarmRelayTimeout);
        warnTimeEdit = view.findViewById(R.id.editWarnTime);
        alarmTimeEdit = view.findViewById(R.id.editAlarmTime);
        ArrayAdapter<CharSequence> loraFreqAdapter = ArrayAdapter.createFromResource(host, R.array.lora_frequencies, android.R.layout.simple_spinner_item);
        loraFreqAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loraFreqSpinner = view.findViewById(R.id.spinnerLoraFreq);
        loraFreqSpinner.setAdapter(loraFreqAdapter);
        loraPowerEdit = view.findViewById(R.id.editLoraPower);
        // Keeps the parent views of the LoRa frequency spinner and the power field, so applyModel
        // can hide each whole row and not only the input widget.
        loraFreqContainer = (View) loraFreqSpinner.getParent();
        loraPowerContainer = (View) loraPowerEdit.getParent();
        walklightCheck = view.findViewById(R.id.checkWalklightVaild);
        // brightnessEdit's parent is not cached here; applyModel looks it up again on every call.
        brightnessEdit = view.findViewById(R.id.textBrightness);
        return view;
    }

    // UI Component Fields
    public LinearLayout loraDevLayout;
    /**
     * Every widget field is public and stays null until onCreateView binds it, so onValueReceive,
     * applyModel and collectConfig throw NullPointerException if called first.
     */
    public EditText poRegTidEdit;
    public CheckBox zoneRegCheck;
    public CheckBox zoneStopPoCheck;
    public CheckBox sendAlarmRelayCheck;
    public LinearLayout smokeSettingsLayout;
    public CheckBox beeperCheck;
    public EditText signalDelayEdit;
    public EditText fireCidEdit;
    public Spinner smokeSensitivitySpinner;
    public Spinner coAlarmValueSpinner;
    public Spinner fireAlarmModeSpinner;
    public CheckBox smokeEnableCheck;
    public CheckBox coEnableCheck;
    public CheckBox tempEnableCheck;
    public Spinner tempHighSpinner;
    public Spinner tempRiseSpinner;
    public Spinner rfZoneHeartbeatSpinner;
    public EditText rfZoneTimeoutEdit;
    public EditText alarmRelayHeartbeatEdit;
    public EditText alarmRelayTimeoutEdit;
    public EditText warnTimeEdit;
    public EditText alarmTimeEdit;
    public Spinner loraFreqSpinner;
    public EditText loraPowerEdit;
    public CheckBox walklightCheck;
    public EditText brightnessEdit;
    // End of UI Component Fields

    public View loraFreqContainer;
    /**
     * loraPowerContainer and loraFreqContainer are set in onCreateView from the parents of
     * loraPowerEdit and loraFreqSpinner, and they stay null until then.
     */
    public View loraPowerContainer;

    @Override
    public void onValueReceive() {
        // When readFirstValue returns null, the empty string is used instead, so the field is
        // cleared rather than keeping its old text.
        poRegTidEdit.setText(Objects.requireNonNullElse(readFirstValue("po_reg"), ""));
        // A checkbox is ticked when its value parses in base 10 to anything nonzero, so 1, 2 or -1
        // all tick it. collectConfig writes back only 1 or 0.
        zoneRegCheck.setChecked(AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("zone_reg"), "")) != 0);
        zoneStopPoCheck.setChecked(AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("zone_stop_po"), "")) != 0);
        sendAlarmRelayCheck.setChecked(AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("send_alarm_relay"), "")) != 0);
        beeperCheck.setChecked(AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("co_smk_beep"), "")) != 0);
        signalDelayEdit.setText(Objects.requireNonNullElse(readFirstValue("smk_delay"), ""));
        fireCidEdit.setText(Objects.requireNonNullElse(readFirstValue("fire_cid"), ""));
        // Each spinner gets its parsed base-10 number through AppUtils.setSpinnerSelection.
        // collectConfig stores it back through KeyUtil.putSpinner under the same key.
        AppUtils.setSpinnerSelection(smokeSensitivitySpinner, AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("co_smk_smoke"), "")));
        AppUtils.setSpinnerSelection(coAlarmValueSpinner, AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("co_smk_co"), "")));
        AppUtils.setSpinnerSelection(fireAlarmModeSpinner, AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("co_smk_mode"), "")));
        smokeEnableCheck.setChecked(AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("smoke_valid"), "")) != 0);
        coEnableCheck.setChecked(AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("co_valid"), "")) != 0);
        tempEnableCheck.setChecked(AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("temp_valid"), "")) != 0);
        AppUtils.setSpinnerSelection(tempHighSpinner, AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("temp_high"), "")));
        AppUtils.setSpinnerSelection(tempRiseSpinner, AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("temp_rise"), "")));
        AppUtils.setSpinnerSelection(rfZoneHeartbeatSpinner, AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("rf_zone_heartbeat"), "")));
        rfZoneTimeoutEdit.setText(Objects.requireNonNullElse(readFirstValue("rf_zone_timeout"), ""));
        alarmRelayHeartbeatEdit.setText(Objects.requireNonNullElse(readFirstValue("alarm_relay_heartbeat"), ""));
        alarmRelayTimeoutEdit.setText(Objects.requireNonNullElse(readFirstValue("alarm_relay_timeout"), ""));
        warnTimeEdit.setText(Objects.requireNonNullElse(readFirstValue("door_warn_time"), ""));
        alarmTimeEdit.setText(Objects.requireNonNullElse(readFirstValue("door_alarm_time"), ""));
        // lora_freq is read here even for models where applyModel hides the LoRa rows.
        AppUtils.setSpinnerSelection(loraFreqSpinner, AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("lora_freq"), "")));
        loraPowerEdit.setText(Objects.requireNonNullElse(readFirstValue("lora_power"), ""));
        walklightCheck.setChecked(AppUtils.parseRadix(10, Objects.requireNonNullElse(readFirstValue("walklight_mode"), "")) != 0);
        brightnessEdit.setText(Objects.requireNonNullElse(readFirstValue("brightness"), ""));
    }

    @Override
    public final void applyModel(String model) {
        // Update visibilities
        zoneRegCheck.setVisibility("CN0542 RP8022 CN0542H CN0542P CN0542PC CN0542E".contains(model) ? View.GONE : View.VISIBLE);
        loraDevLayout.setVisibility("CN0082 RC8021 CN0082P CN0082PC CN0082E CN0082H CN0590 CN0590S CN0590C CN0590E CN0590H CN0591".contains(model) ? View.GONE : View.VISIBLE);
        // Unlike the two tests above, a match in this list shows the section and any other model
        // hides it.
        smokeSettingsLayout.setVisibility("CN0590 CN0590S CN0590E CN0590C CN0590H CN0591".contains(model) ? View.VISIBLE : View.GONE);
        walklightCheck.setVisibility("CN0568 CN0568E CN0568R CN0568H CN0568RE CN0568RH".contains(model) ? View.VISIBLE : View.GONE);
        ((View)brightnessEdit.getParent()).setVisibility("CN0568 CN0568E CN0568R CN0568H CN0568RE CN0568RH".contains(model) ? View.VISIBLE : View.GONE);
        // Here the check is reversed: the fixed string CN0591 must contain the model. So CN0591
        // shows the LoRa rows, and so do CN059, CN05 or an empty model.
        loraFreqContainer.setVisibility("CN0591".contains(model) ? View.VISIBLE : View.GONE);
        loraPowerContainer.setVisibility("CN0591".contains(model) ? View.VISIBLE : View.GONE);
        // End of Update visibilities
    }

    @Override
    public final void collectConfig() {
        // A new map is built on each call. Every key is put no matter what applyModel has hidden,
        // so hidden widgets still send their current state.
        ParamMap paramMap = new ParamMap();
        // Collect
        KeyUtil.putText(poRegTidEdit, paramMap, "po_reg");
        // Checkboxes are written as 1 or 0, which onValueReceive reads back through its nonzero
        // test, so a save followed by a reload keeps each box's state.
        paramMap.put("zone_reg", zoneRegCheck.isChecked() ? "1" : "0");
        paramMap.put("zone_stop_po", zoneStopPoCheck.isChecked() ? "1" : "0");
        paramMap.put("send_alarm_relay", sendAlarmRelayCheck.isChecked() ? "1" : "0");
        KeyUtil.putText(signalDelayEdit, paramMap, "smk_delay");
        KeyUtil.putText(fireCidEdit, paramMap, "fire_cid");
        paramMap.put("co_smk_beep", beeperCheck.isChecked() ? "1" : "0");
        // Spinner selections go through KeyUtil.putSpinner, paired with the
        // AppUtils.setSpinnerSelection calls in onValueReceive.
        KeyUtil.putSpinner(smokeSensitivitySpinner, paramMap, "co_smk_smoke");
        KeyUtil.putSpinner(coAlarmValueSpinner, paramMap, "co_smk_co");
        KeyUtil.putSpinner(fireAlarmModeSpinner, paramMap, "co_smk_mode");
        paramMap.put("smoke_valid", smokeEnableCheck.isChecked() ? "1" : "0");
        paramMap.put("co_valid", coEnableCheck.isChecked() ? "1" : "0");
        paramMap.put("temp_valid", tempEnableCheck.isChecked() ? "1" : "0");
        KeyUtil.putSpinner(tempHighSpinner, paramMap, "temp_high");
        KeyUtil.putSpinner(tempRiseSpinner, paramMap, "temp_rise");
        KeyUtil.putSpinner(rfZoneHeartbeatSpinner, paramMap, "rf_zone_heartbeat");
        KeyUtil.putText(rfZoneTimeoutEdit, paramMap, "rf_zone_timeout");
        KeyUtil.putText(alarmRelayHeartbeatEdit, paramMap, "alarm_relay_heartbeat");
        KeyUtil.putText(alarmRelayTimeoutEdit, paramMap, "alarm_relay_timeout");
        KeyUtil.putText(warnTimeEdit, paramMap, "door_warn_time");
        KeyUtil.putText(alarmTimeEdit, paramMap, "door_alarm_time");
        KeyUtil.putSpinner(loraFreqSpinner, paramMap, "lora_freq");
        KeyUtil.putText(loraPowerEdit, paramMap, "lora_power");
        paramMap.put("walklight_mode", walklightCheck.isChecked() ? "1" : "0");
        // Brightness is the last key; the map is then passed to writeConfig with false.
        KeyUtil.putText(brightnessEdit, paramMap, "brightness");
        // End of Collect
        writeConfig(paramMap, false);
    }
}
