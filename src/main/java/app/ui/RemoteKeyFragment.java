/*
 * Edits the remote key settings of a device: up to 128 key rows, six global remote flags and up to
 * 256 zone-to-key spinners. onCreateView builds every row and spinner up front. applyModel then
 * hides what the model does not use and sets keyCount and partCount, and those two counts bound
 * the loops in collectConfig and onValueReceive. Per-key check boxes are packed into bit masks and
 * stored as two-digit hex. Serials and masks are written under both a long key and a short key,
 * and reading passes both keys to readFirstValue.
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

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import app.listener.ClickListener;
import data.ParamMap;
import app.common.KeyUtil;

import java.util.ArrayList;

public class RemoteKeyFragment extends BaseConfigFragment {

    /**
     * Global remote flag names, parallel to REMOTE_CHECK_IDS and remoteCheckBoxes: flag i is saved
     * as "1" or "0" under REMOTE_KEY_NAMES[i], taken from check box REMOTE_CHECK_IDS[i].
     */
    public static final String[] REMOTE_KEY_NAMES = {
            "remote_arm_out", "patrol_out",
            "remote_force", "remote_alarm",
            "remote_alarm_out", "remote_all_alarm"};

    public static final int[] REMOTE_CHECK_IDS = {
            R.id.checkRemoteArmOut, R.id.checkRemotePatrolOut,
            R.id.checkRemoteForceArm, R.id.checkRemoteAlarm,
            R.id.checkRemoteAlarmOut, R.id.checkRemoteAllAlarm};

    /**
     * The four spinner ids inside one zone row; row r holds zones 4r to 4r+3 of zoneSpinners.
     */
    public static final int[] ZONE_SPINNER_IDS = {
            R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4};

    /**
     * Number of key rows that are shown, saved and loaded; it starts at 128, so all rows count
     * until applyModel calls setZoneCount.
     */
    public int keyCount = 128;

    public final EditText[] editSerials = new EditText[128];

    /**
     * Per-key flag check boxes; position j is bit j of the key's remote_config mask, so the seven
     * flags fit in two hex digits, at most 7F.
     */
    public final int[] keyCheckIds = {
            R.id.checkRemoteKeyAlarm, R.id.checkRemoteKeyAlarmOut,
            R.id.checkRemoteKeyArm, R.id.checkRemoteKeyDisarm,
            R.id.checkRemoteKeyForceArm, R.id.checkRemoteKeyStayArm,
            R.id.checkRemoteKeyAllAlarm};
    public final CheckBox[][] keyCheckBoxes = new CheckBox[128][keyCheckIds.length];
    public final CheckBox[] remoteCheckBoxes = new CheckBox[6];
    public final LinearLayout[] layoutPartLists = new LinearLayout[128];
    /**
     * Eight part check boxes per key, each one bit j of the key's remote_part mask; their ids come
     * from DeviceModels.checkBoxIds.
     */
    public final CheckBox[][] partCheckBoxes = new CheckBox[128][8];

    public LinearLayout layoutPartHead;

    // 绑定到视图引用的索引标签和行视图，两者需要同时控制，所以这里要与视图对应。
    public final FrameLayout[] indexFrames = new FrameLayout[128];
    public final View[] keyRows = new LinearLayout[128];

    public final EditText[] editPasswds = new EditText[128];
    public TextView titlePasswd;

    /**
     * Zone spinners indexed by zone; the selected position is the key number, with 0 meaning none.
     */
    public final Spinner[] zoneSpinners = new Spinner[256];
    // 绑定到视图引用的索引标签和行视图，两者需要同时控制，所以这里要与视图对应。
    public final FrameLayout[] zoneIndexFrames = new FrameLayout[64];
    public final LinearLayout[] zoneRows = new LinearLayout[64];

    /**
     * Number of zone spinners saved and loaded, taken from ZoneFragment.zoneCountOf in applyModel;
     * it is 0 until then, so zone values are skipped before a model is applied.
     */
    public int partCount;

    public EditText editLastRemote;

    public LinearLayout remotePanel;
    public LinearLayout zoneRemotePanel;

    @Override
    public final void applyModel(String model) {
        // Whole names are compared, so a plain model is not taken for its listed variants.
        remotePanel.setVisibility(DeviceModels.isListed("CN1001 CN6808 CN6808-F CN6809 CN6809-F CN0590S CN0590C CN0590E CN0590H", model)
                ? View.GONE : View.VISIBLE);

        final boolean supportPart = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model);
        layoutPartHead.setVisibility(supportPart ? View.VISIBLE : View.GONE);
        for (LinearLayout part : layoutPartLists) part.setVisibility(supportPart ? View.VISIBLE : View.GONE);

        // Sliding-module models, all of which are also in the part list, get 128 keys and the zone
        // remote panel. The second list below equals the supportPart list, so the remaining
        // part-capable models get 32 keys and all other models get 16.
        final boolean slidingModule = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model);
        if (slidingModule) {
            setZoneCount(128);
        } else if (DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", model)) {
            setZoneCount(32);
        } else {
            setZoneCount(16);
        }

        // contains is called on the literal, so the password column stays only when model is a
        // substring of "CN1001", such as "CN1001" itself, while "CN1001A" hides it; this method
        // only ever hides the column.
        if (!"CN1001".contains(model)) {
            titlePasswd.setVisibility(View.GONE);
            for (EditText et : editPasswds) et.setVisibility(View.GONE);
        }

        zoneRemotePanel.setVisibility(slidingModule ? View.VISIBLE : View.GONE);
        partCount = ZoneFragment.zoneCountOf(model);
        // Each zone row holds four spinners, so rows from partCount / 4 upward are hidden; for
        // example, partCount 32 leaves rows 0 to 7, zones 1 to 32, visible.
        final int rows = partCount / 4;
        for (int i = rows; i < zoneIndexFrames.length; ++i) {
            zoneIndexFrames[i].setVisibility(View.GONE);
            zoneRows[i].setVisibility(View.GONE);
        }
    }

    /**
     * Sets keyCount to n and hides the index label and the row of every key from n to 127
     * together; rows below n are left as they are.
     */
    public final void setZoneCount(int n) {
        keyCount = n;
        for (int i = keyCount; i < keyRows.length; i++) {
            indexFrames[i].setVisibility(View.GONE);
            keyRows[i].setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, android.os.Bundle savedInstanceState) {
        final View fragView = inflater.inflate(R.layout.fragment_remote_key, parent, false);

        final LinearLayout indexList = fragView.findViewById(R.id.remoteIndexList);
        final LinearLayout keyList = fragView.findViewById(R.id.remoteList);
        titlePasswd = fragView.findViewById(R.id.titleRemoteKeyPasswd);
        layoutPartHead = fragView.findViewById(R.id.layoutPartHead);

        final LayoutInflater host = this.host.getLayoutInflater();
        // Builds one index label and one key row per slot, all 128 regardless of model;
        // setZoneCount and the data methods use these arrays by key index.
        for (int i = 0; i < keyRows.length; i++) {
            final FrameLayout indexFrame = (FrameLayout) host.inflate(R.layout.index_list_item, null);
            ((TextView) indexFrame.findViewById(R.id.textSerial)).setText(String.valueOf(i + 1));
            indexList.addView(indexFrame);
            indexFrames[i] = indexFrame;

            final View line = host.inflate(R.layout.remote_key_list_item, null);
            editSerials[i] = line.findViewById(R.id.editRemoteKeySerial);
            editPasswds[i] = line.findViewById(R.id.editRemoteKeyPasswd);
            for (int j = 0; j < keyCheckIds.length; ++j) {
                keyCheckBoxes[i][j] = line.findViewById(keyCheckIds[j]);
            }
            layoutPartLists[i] = line.findViewById(R.id.layoutPartList);
            for (int j = 0; j < 8; ++j) {
                partCheckBoxes[i][j] = line.findViewById(DeviceModels.checkBoxIds[j]);
            }
            keyRows[i] = line;
            keyList.addView(line);
        }

        for (int i = 0; i < remoteCheckBoxes.length; i++) {
            remoteCheckBoxes[i] = fragView.findViewById(REMOTE_CHECK_IDS[i]);
        }

        editLastRemote = fragView.findViewById(R.id.editLastRemote);
        final View buttonRegisterLastRemote = fragView.findViewById(R.id.buttonRegisterLastRemote);
        buttonRegisterLastRemote.setOnClickListener(new ClickListener(12, this));

        remotePanel = fragView.findViewById(R.id.layoutPanelRemoteParam);
        zoneRemotePanel = fragView.findViewById(R.id.layoutZoneRemote);
        // Item 0 is the none entry and item p is the text of p, so a spinner's position equals the
        // chosen key number, from 0 to 128; one adapter is shared by all zone spinners.
        final ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.none));
        for (int i = 0; i < 128; i++) {
            items.add(String.format("%d", i + 1));
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this.host, android.R.layout.simple_spinner_item, 0, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final LinearLayout zoneIndexList = fragView.findViewById(R.id.zoneRemoteIndexList);
        final LinearLayout zoneList = fragView.findViewById(R.id.zoneRemoteList);
        final int count = 256; // 不管有多少防区都要创建位置，隐藏和显示由 applyModel() 决定
        // Steps by four: iteration i makes row i / 4, labelled i+1~i+4 (5~8 for i = 4), and fills
        // zoneSpinners[i] to zoneSpinners[i + 3].
        for (int i = 0; i < count; i += 4) {
            final View indexFrame = inflater.inflate(R.layout.index_list_item_wide, null);
            ((TextView) indexFrame.findViewById(R.id.textSerial)).setText(String.format("%d~%d", i + 1, i + 4));
            zoneIndexList.addView(indexFrame);
            zoneIndexFrames[i / 4] = (FrameLayout) indexFrame;

            final View line = inflater.inflate(R.layout.line_4_spinner_narrow, null);
            for (int m = 0; m < 4; m++) {
                final Spinner spinner = line.findViewById(ZONE_SPINNER_IDS[m]);
                zoneSpinners[i + m] = spinner;
                spinner.setAdapter(adapter);
            }
            zoneList.addView(line);
            zoneRows[i / 4] = (LinearLayout) line;
        }

        return fragView;
    }

    @Override
    public final void collectConfig() {
        final ParamMap map = new ParamMap();
        // Only the first keyCount keys are written; rows from keyCount up are not saved.
        for (int i = 0; i < keyCount; i++) {
            final String serial = editSerials[i].getText().toString();
            // The serial goes under a two-digit padded long key, such as remote_key05 for i = 5,
            // and under the short key R5.
            final String key = String.format("remote_key%02d", i);
            final String sKey = "R" + i;
            map.put(key, serial);
            map.put(sKey, serial);

            // 每个勾选框对应一个位，组合后以两位十六进制保存
            int config = 0;
            for (int j = 0; j < keyCheckIds.length; j++) {
                if (keyCheckBoxes[i][j].isChecked()) config |= 1 << j;
            }
            // Example: flags 0 and 2 checked give 1 | 4 = 5, saved as "05"; all seven flags give
            // "7F".
            final String strConfig = String.format("%02X", config);
            final String key2 = KeyUtil.indexedKey(i, "remote_config");
            final String sKey2 = "rc" + i;
            map.put(key2, strConfig);
            map.put(sKey2, strConfig);

            int value = 0;
            for (int j = 0; j < 8; ++j) if (partCheckBoxes[i][j].isChecked()) value |= 1 << j;
            // Parts are packed the same way: parts 1 and 8 checked set bits 0 and 7, saved as
            // "81".
            final String strPart = String.format("%02X", value);
            final String key3 = KeyUtil.indexedKey(i, "remote_part");
            final String sKey3 = "rp" + i;
            map.put(key3, strPart);
            map.put(sKey3, strPart);

            // The password is saved under the long key only.
            final String key4 = "remote_key_pass" + i;
            final String password = editPasswds[i].getText().toString();
            map.put(key4, password);
        }

        for (int i = 0; i < remoteCheckBoxes.length; i++) {
            map.put(REMOTE_KEY_NAMES[i], remoteCheckBoxes[i].isChecked() ? "1" : "0");
        }

        // Zone spinner positions are saved as decimal text, so "0" means no key and "12" means key
        // 12.
        for (int i = 0; i < partCount; ++i) {
            final String key = KeyUtil.indexedKey(i, "zr");
            map.put(key, String.valueOf(zoneSpinners[i].getSelectedItemPosition()));
        }

        writeConfig(map, false);
    }

    @Override
    public void onValueReceive() {
        for (int i = 0; i < keyCount; i++) {
            final String key = String.format("remote_key%02d", i);
            final String sKey = KeyUtil.indexedKey(i, "R");
            String serial = readFirstValue(key, sKey);
            // A missing serial and the value "0" both show as an empty field.
            if (serial == null) serial = "";
            if (serial.equals("0")) serial = "";
            editSerials[i].setText(serial);

            final String key2 = "remote_config" + i;
            final String sKey2 = KeyUtil.indexedKey(i, "rc");
            String config = readFirstValue(key2, sKey2);
            if (config == null) config = "";
            // The mask is read as hex, and bit j sets check box j, the reverse of collectConfig;
            // for example, "05" checks boxes 0 and 2.
            final int value = AppUtils.parseRadix(16, config);
            for (int j = 0; j < keyCheckIds.length; ++j) {
                keyCheckBoxes[i][j].setChecked((value & (1 << j)) != 0);
            }

            final String key3 = KeyUtil.indexedKey(i, "remote_part");
            final String sKey3 = KeyUtil.indexedKey(i, "rp");
            String part = readFirstValue(key3, sKey3);
            if (part == null) part = "";
            final int strPart = AppUtils.parseRadix(16, part);
            for (int j = 0; j < 8; ++j) {
                partCheckBoxes[i][j].setChecked((strPart & (1 << j)) != 0);
            }

            final String key4 = KeyUtil.indexedKey(i, "remote_key_pass");
            String password = readFirstValue(key4);
            if (password == null) password = "";
            editPasswds[i].setText(password);
        }

        for (int i = 0; i < remoteCheckBoxes.length; i++) {
            final String value = readFirstValue(REMOTE_KEY_NAMES[i]);
            // Flags are read as decimal, and any nonzero value checks the box.
            remoteCheckBoxes[i].setChecked(AppUtils.parseRadix(10, value != null ? value : "") != 0);
        }

        // This value is only displayed; collectConfig writes no last_remote.
        String last = readFirstValue("last_remote");
        if (last == null) last = "";
        if (last.equals("0")) last = "";
        editLastRemote.setText(last);

        for (int i = 0; i < partCount; ++i) {
            final String key = KeyUtil.indexedKey(i, "zr");
            final String strIndex = readFirstValue(key);
            // The stored decimal number is used directly as the spinner position, matching what
            // collectConfig writes.
            zoneSpinners[i].setSelection(AppUtils.parseRadix(10, strIndex != null ? strIndex : ""));
        }
    }
}
