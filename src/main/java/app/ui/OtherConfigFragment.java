/*
 * Drives the device's general settings form: onCreateView inflates the layout, finds every widget
 * and fills the three spinners, applyModel hides or shows rows by device model, onValueReceive
 * copies values read through readFirstValue into the widgets, and collectConfig reads them back
 * into a ParamMap handed to writeConfig. The fields, fieldIds and keys arrays are parallel, so
 * index i links one EditText, its view id and its parameter key. Every other method dereferences
 * widgets assigned in onCreateView, so that method must have run first.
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

import java.util.ArrayList;

import com.conwin.songjian.otgserialconfig.R;

import data.ParamMap;
import app.common.KeyUtil;
import app.util.AppUtils;

public class OtherConfigFragment extends BaseConfigFragment {
    /**
     * Filled in onCreateView from fieldIds; its length drives the loops in onCreateView,
     * collectConfig and onValueReceive, so fieldIds and keys must each hold at least 14 entries
     * (both hold exactly 14).
     */
    public final EditText[] fields = new EditText[14];
    public final int[] fieldIds = {
        R.id.textHeartBeat,
        R.id.textEventTTL,
        R.id.textApn,
        R.id.textApn2,
        R.id.textApnUser,
        R.id.textApnPass,
        R.id.textScheduledTestTime,
        R.id.textScheduledTestReportTime,
        R.id.editConnReportTime,
        R.id.textClientCode,
        R.id.textServerCode,
        R.id.textMqttDeviceID,
        R.id.textMqttUserName,
        R.id.textMqttSerial
    };
    public CheckBox autoReportStatus;
    public CheckBox autoUpdate;
    public Spinner simMode;
    /**
     * Looked up by the same id as fieldIds[3], so it is the same view as fields[3]; it is kept
     * separately only to toggle its parent row in applyModel.
     */
    public EditText apn2Text;
    public EditText extTelCheck;
    public CheckBox autoRebootOffline;
    public CheckBox reportBackup;
    public EditText acFaultDelay;
    public Spinner acReport;
    public Spinner connReportServer;
    public CheckBox dialTone;
    public LinearLayout apnPanel;
    public LinearLayout mcuPanel;
    public LinearLayout mqttPanel;
    public LinearLayout simModePanel;
    public CheckBox speakPart;
    // Parameter keys, in the same order as fieldIds
    public static final String keys[] = {
        "heart_beat",
        "event_ttl",
        "apn",
        "apn2",
        "apn_user",
        "apn_pass",
        "shld_test_time",
        "shld_rep",
        "conn_report_time",
        "client",
        "svr_code",
        "mqtt_dev_id",
        "mqtt_user",
        "mqtt_serial"
    };

    // Shows or hides the settings depending on the device model
    @Override
    public final void applyModel(String model) {
        // Lists that hold variants of a shorter model name
        // compare whole names through DeviceModels.isListed; the others are matched with
        // String.contains, so there a model also matches when its name occurs inside a listed name.
        boolean supportedModel = DeviceModels.isSupportedModel(model);
        // The APN panel is hidden for supported models and for the listed names, and shown for
        // everything else.
        boolean hideApn = supportedModel || DeviceModels.isListed("CN1420 CN1425 CM1001 CN4008D RMCN4008D IA1008 LH8864 CN4008E", model);
        this.apnPanel.setVisibility(hideApn ? View.GONE : View.VISIBLE);
        // The MCU panel and the auto-reboot checkbox on the line further down use the same flag in
        // opposite directions, so exactly one of them is visible.
        this.mcuPanel.setVisibility(supportedModel ? View.GONE : View.VISIBLE);
        // With String.contains a substring of a listed name also matches: for example "CN132" is
        // found inside "CN1320", so it would show the SIM mode panel.
        this.simModePanel.setVisibility("CN1220 CM3002 CN1225 CN1020 CN1320 CN1320H CN1322 CN1322H CM2001 CN1301 CN1302 CN1300 CN1321 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591 CN4202 CN4203 CN6802".contains(model) ? View.VISIBLE : View.GONE);
        ((View) this.acFaultDelay.getParent()).setVisibility("CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN4108 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4201 CN0590 CN0590S CN0590C CN0590E CN0590H CN0591 CN4202 CN4203 CN6802".contains(model) ? View.VISIBLE : View.GONE);
        ((View) this.acReport.getParent()).setVisibility("CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN4108 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P".contains(model) ? View.VISIBLE : View.GONE);
        // One flag drives both the dial tone checkbox and the row holding the external phone check
        // field, so those two always appear or disappear together.
        boolean contains = "CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN4108 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN1320 CN1320H CM2001 CN1120 CN1420 CN1425 CM1001 CN1220 CM3002 CN1225 CN1020".contains(model);
        this.dialTone.setVisibility(contains ? View.VISIBLE : View.GONE);
        ((View) this.extTelCheck.getParent()).setVisibility(contains ? View.VISIBLE : View.GONE);
        this.autoRebootOffline.setVisibility(supportedModel ? View.VISIBLE : View.GONE);
        // Uses whole-name matching, so "CN4264" matches but a fragment such as "CN426" does not.
        this.speakPart.setVisibility(DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model) ? View.VISIBLE : View.GONE);
        this.reportBackup.setVisibility("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4008 CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN1220 CM3002 CN1225 CN1020 CN0591".contains(model) ? View.VISIBLE : View.GONE);
        // Only the two listed whole names show the MQTT panel; its three fields are still read and
        // written for every model.
        this.mqttPanel.setVisibility(DeviceModels.isListed("CN0590H CN0590C", model) ? View.VISIBLE : View.GONE);
        ((View) this.apn2Text.getParent()).setVisibility("CN0591".contains(model) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, android.os.Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment manager, not this call, attaches the
        // view to parent.
        View inflate = inflater.inflate(R.layout.fragment_other_config, parent, false);

        for (int i = 0; i < this.fields.length; i++) {
            this.fields[i] = (EditText) inflate.findViewById(this.fieldIds[i]);
        }

        this.autoReportStatus = (CheckBox) inflate.findViewById(R.id.checkAutoReportStatus);
        this.autoUpdate = (CheckBox) inflate.findViewById(R.id.checkAutoUpdate);
        this.dialTone = (CheckBox) inflate.findViewById(R.id.checkDialTone);
        this.extTelCheck = (EditText) inflate.findViewById(R.id.editExtTelChk);
        this.autoRebootOffline = (CheckBox) inflate.findViewById(R.id.checkAutoRebootOffline);
        this.reportBackup = (CheckBox) inflate.findViewById(R.id.checkReportBackup);
        this.speakPart = (CheckBox) inflate.findViewById(R.id.checkSpeakPart);
        this.apn2Text = (EditText) inflate.findViewById(R.id.textApn2);
        this.apnPanel = (LinearLayout) inflate.findViewById(R.id.layoutApnPara);
        this.mcuPanel = (LinearLayout) inflate.findViewById(R.id.layoutMcuConfig);
        this.mqttPanel = (LinearLayout) inflate.findViewById(R.id.layoutMqttId);
        this.simModePanel = (LinearLayout) inflate.findViewById(R.id.layoutSimMode);
        this.simMode = (Spinner) inflate.findViewById(R.id.spinnerSimMode);

        // The adapter is built from the host context; the position selected here is what
        // onValueReceive sets from the parsed "sim_mode" value.
        ArrayAdapter<CharSequence> adapter =
            ArrayAdapter.createFromResource(host, R.array.sim_mode_items, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.simMode.setAdapter(adapter);

        this.acFaultDelay = (EditText) inflate.findViewById(R.id.textAcFaultDelay);
        this.acReport = (Spinner) inflate.findViewById(R.id.spinnerAcReport);

        ArrayAdapter<CharSequence> adapter2 =
            ArrayAdapter.createFromResource(host, R.array.ac_report_types, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.acReport.setAdapter(adapter2);

        // Labels are built in code rather than from an array resource because the server names are
        // numbered at run time.
        this.connReportServer = (Spinner) inflate.findViewById(R.id.spinnerConnReportServer);

        // "None", "Server 1".."Server 4", "All"
        ArrayList<String> labels = new ArrayList<>();
        labels.add(getString(R.string.none_report));

        // Produces positions 1 to 4, so position n carries the label for server n, with position 0
        // for none and position 5 for all.
        for (int i = 0; i < 4; i++) {
            labels.add(getString(R.string.server) + (i + 1));
        }

        labels.add(getString(R.string.fast_rep_all));

        ArrayAdapter<String> adapter3 =
            new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, 0, labels);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.connReportServer.setAdapter(adapter3);
        return inflate;
    }

    @Override
    public final void collectConfig() {
        // Builds a fresh map on each call, so only values present in the widgets right now are
        // sent.
        ParamMap config = new ParamMap();

        // All 14 text fields are written even when their panel is hidden or their text is empty,
        // so an empty field sends an empty string.
        for (int i = 0; i < this.fields.length; i++) {
            String value = this.fields[i].getText().toString();
            config.put(keys[i], value);
        }

        // Checkboxes are encoded as "1" or "0"; onValueReceive decodes them by testing whether the
        // parsed number is non-zero.
        config.put("auto_report_status", this.autoReportStatus.isChecked() ? "1" : "0");
        config.put("auto_update", this.autoUpdate.isChecked() ? "1" : "0");
        config.put("dial_tone", this.dialTone.isChecked() ? "1" : "0");
        KeyUtil.putText(this.extTelCheck, config, "ext_tel_chk");
        config.put("auto_reboot_offline", this.autoRebootOffline.isChecked() ? "1" : "0");
        config.put("report_backup", this.reportBackup.isChecked() ? "1" : "0");
        KeyUtil.putSpinner(this.simMode, config, "sim_mode");
        KeyUtil.putText(this.acFaultDelay, config, "ac_delay");
        KeyUtil.putSpinner(this.acReport, config, "ac_fault");
        KeyUtil.putSpinner(this.connReportServer, config, "conn_report_svr");
        config.put("speak_part", this.speakPart.isChecked() ? "1" : "0");

        this.writeConfig(config, false);
    }

    @Override
    public void onValueReceive() {
        // A missing key (null) clears the field instead of leaving old text, so every refresh
        // fully replaces the form.
        for (int i = 0; i < this.fields.length; i++) {
            String value = this.readFirstValue(keys[i]);
            this.fields[i].setText(value != null ? value : "");
        }

        CheckBox autoReportStatus = this.autoReportStatus;
        String temp = readFirstValue("auto_report_status");
        if (temp == null) {
            temp = "";
        }
        // Any value whose base-10 parse is non-zero checks the box; "1" and "2" both count as
        // checked.
        autoReportStatus.setChecked(AppUtils.parseRadix(10, temp) != 0);

        // Devices that do not report this value get the option hidden
        if (this.readFirstValue("auto_update") != null) {
            CheckBox autoUpdate = this.autoUpdate;
            String temp2 = readFirstValue("auto_update");
            if (temp2 == null) temp2 = "";
            autoUpdate.setChecked(AppUtils.parseRadix(10, temp2) != 0);
            autoUpdate.setVisibility(View.VISIBLE);
        } else {
            this.autoUpdate.setVisibility(View.GONE);
        }

        CheckBox dialTone = this.dialTone;
        String temp3 = readFirstValue("dial_tone");
        if (temp3 == null) temp3 = "";
        dialTone.setChecked(AppUtils.parseRadix(10, temp3) != 0);

        EditText extTelCheck = this.extTelCheck;
        String temp4 = readFirstValue("ext_tel_chk");
        extTelCheck.setText(temp4 != null ? temp4 : "");

        CheckBox autoRebootOffline = this.autoRebootOffline;
        String temp5 = readFirstValue("auto_reboot_offline");
        if (temp5 == null) temp5 = "";
        autoRebootOffline.setChecked(AppUtils.parseRadix(10, temp5) != 0);

        CheckBox reportBackup = this.reportBackup;
        String temp6 = readFirstValue("report_backup");
        if (temp6 == null) temp6 = "";
        reportBackup.setChecked(AppUtils.parseRadix(10, temp6) != 0);

        String simModeVal = readFirstValue("sim_mode");
        if (simModeVal == null) simModeVal = "";
        // The received number is treated as a spinner position; for example "2" selects the third
        // entry of sim_mode_items.
        int simModeIndex = AppUtils.parseRadix(10, simModeVal);
        AppUtils.setSpinnerSelection(this.simMode, simModeIndex);

        EditText acFaultDelay = this.acFaultDelay;
        String temp7 = readFirstValue("ac_delay");
        acFaultDelay.setText(temp7 != null ? temp7 : "");

        String acFaultVal = readFirstValue("ac_fault");
        if (acFaultVal == null) acFaultVal = "";
        int acFaultIndex = AppUtils.parseRadix(10, acFaultVal);
        AppUtils.setSpinnerSelection(this.acReport, acFaultIndex);

        String connReportVal = readFirstValue("conn_report_svr");
        if (connReportVal == null) connReportVal = "";
        int connReportIndex = AppUtils.parseRadix(10, connReportVal);
        // For example "5" selects the "All" label built in onCreateView, and "0" selects the none
        // label.
        AppUtils.setSpinnerSelection(this.connReportServer, connReportIndex);

        CheckBox speakPart = this.speakPart;
        String temp8 = readFirstValue("speak_part");
        if (temp8 == null) temp8 = "";
        speakPart.setChecked(AppUtils.parseRadix(10, temp8) != 0);
    }
}
