/*
 * A configuration page for alarm-panel user passwords, per-user permission and partition bits,
 * panel-wide passwords, arming options and per-zone password links. onCreateView inflates all 128
 * user rows and 64 rows of four zone spinners up front. Later steps only hide or show these rows,
 * so it must run before the other methods. applyModel adjusts visibility by model name and sets
 * zoneCount. onValueReceive fills the widgets from values read with readFirstValue and recomputes
 * maxPasswordCount. collectConfig reads the same widgets back into a ParamMap and hands it to
 * writeConfig. The counts maxPasswordCount and zoneCount bound the loops in both directions, so
 * their values at call time decide which rows are read or written.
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

import app.common.KeyUtil;
import data.ParamMap;
import app.util.AppUtils;
import app.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class PasswordConfigFragment extends BaseConfigFragment {
    /**
     * One edit box per user slot; index i is shown to the user as number i + 1.
     */
    public final EditText[] passwordEdits = new EditText[128];
    /**
     * Upper bound for the user loops. applyModel lowers it to 16 for the models it limits, and
     * onValueReceive resets it to 128 and then counts down.
     */
    public int maxPasswordCount = 128;
    /**
     * The order of these ids fixes the permission bits: arm is bit 0, disarm bit 1, force arm bit
     * 2, bypass bit 3 and stay arm bit 4.
     */
    public final int[] CheckBoxIds = {R.id.checkArm, R.id.checkDisarm, R.id.checkForceArm, R.id.checkBypass, R.id.checkStayArm};
    public final CheckBox[][] checkBoxes = new CheckBox[128][CheckBoxIds.length];
    public LinearLayout layoutUserPass;
    public LinearLayout layoutPartHead;
    public final LinearLayout[] partLayouts = new LinearLayout[128];
    /**
     * Eight partition boxes per user; box j stands for bit j of that user's partition mask.
     */
    public final CheckBox[][] partCheckBoxes = new CheckBox[128][8];
    public final FrameLayout[] indexLayouts = new FrameLayout[128];
    public final View[] itemViews = new LinearLayout[128];
    /**
     * Parallel to editIds: the key at index k is read from and written to the field built from
     * editIds[k].
     */
    public final String[] passwordKeys = {"program_pass", "panel_pass", "pass_len", "lock_passwd", "repair_pass", "repair_cid"};
    public final int[] editIds = {R.id.editProgramPass, R.id.editPanelPass, R.id.editPassLen, R.id.editLockPass, R.id.editRepairPass, R.id.editRepairCid};
    public final EditText[] passwordFields = new EditText[editIds.length];
    public LinearLayout layoutPanelPass;
    public EditText editHijackPass;
    public EditText editUserErrCnt;
    public Spinner spinnerKeypadArmMode;
    public CheckBox checkSvrForceArm;
    public CheckBox checkDoublePassword;
    public CheckBox checkDirectForceArm;
    public CheckBox checkArmOut;
    public LinearLayout layoutKeypadArmMode;
    public LinearLayout layoutMcuConfig;
    public LinearLayout layoutMcuConfig2;
    public LinearLayout layoutZonePasswd;
    public static final int[] spinnerIds = {R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4};
    /**
     * Zone password spinners, four per row across 64 rows. Only the first zoneCount are read or
     * written.
     */
    public final Spinner[] zoneSpinners = new Spinner[256];
    public int zoneCount;
    public final FrameLayout[] zoneIndexLayouts = new FrameLayout[64];
    public final LinearLayout[] zoneItemLayouts = new LinearLayout[64];
    public TextView textStayArmHead;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_password, container, false);

        layoutUserPass = view.findViewById(R.id.layoutUserPass);
        LinearLayout layoutPasswordIndex = view.findViewById(R.id.passwordIndexList);
        LinearLayout layoutPasswordItem = view.findViewById(R.id.passwordList);
        layoutPartHead = view.findViewById(R.id.layoutPartHead);
        textStayArmHead = view.findViewById(R.id.textStayArmHead);
        LayoutInflater inflaterRuntime = host.getLayoutInflater();
        // Every slot gets a numbered index cell (1 to 128) and a password row. Nothing is removed
        // later; rows past the active count are hidden.
        for (int i = 0; i < 128; i++) {
            FrameLayout newLayoutIndex = (FrameLayout) inflaterRuntime.inflate(R.layout.index_list_item, null);
            indexLayouts[i] = newLayoutIndex;
            ((TextView) indexLayouts[i].findViewById(R.id.textSerial)).setText(String.valueOf(i + 1));
            layoutPasswordIndex.addView(indexLayouts[i]);

            View newLayoutItem = inflaterRuntime.inflate(R.layout.password_list_item, null);
            EditText editPasswd = newLayoutItem.findViewById(R.id.editPasswd);
            passwordEdits[i] = editPasswd;
            for (int j = 0; j < CheckBoxIds.length; j++)
                checkBoxes[i][j] = newLayoutItem.findViewById(CheckBoxIds[j]);
            partLayouts[i] = newLayoutItem.findViewById(R.id.layoutPartList);
            for (int j = 0; j < 8; j++)
                partCheckBoxes[i][j] = newLayoutItem.findViewById(DeviceModels.checkBoxIds[j]);

            itemViews[i] = newLayoutItem;
            layoutPasswordItem.addView(newLayoutItem);
        }

        layoutPanelPass = view.findViewById(R.id.layoutPanelPass);
        for (int i = 0; i < editIds.length; i++)
            passwordFields[i] = view.findViewById(editIds[i]);

        editHijackPass = view.findViewById(R.id.editHijackPass);
        editUserErrCnt = view.findViewById(R.id.editUserErrCnt);
        spinnerKeypadArmMode = view.findViewById(R.id.spinnerKeypadArmMode);
        ArrayAdapter<CharSequence> nArm = ArrayAdapter.createFromResource(host, R.array.keypad_arm_mode, android.R.layout.simple_spinner_item);
        nArm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerKeypadArmMode.setAdapter(nArm);
        checkSvrForceArm = view.findViewById(R.id.checkSvrForceArm);
        checkDoublePassword = view.findViewById(R.id.checkDoublePassword);
        checkDirectForceArm = view.findViewById(R.id.checkDirectForceArm);
        checkArmOut = view.findViewById(R.id.checkArmOut);
        layoutKeypadArmMode = view.findViewById(R.id.layoutKeypadArmMode);
        layoutMcuConfig = view.findViewById(R.id.layoutMcuConfig);
        layoutMcuConfig2 = view.findViewById(R.id.layoutMcuConfig2);
        layoutZonePasswd = view.findViewById(R.id.layoutZonePasswd);

        // Spinner position 0 means none and positions 1 to 128 are zone numbers. The selected
        // position is therefore the stored value itself.
        List<CharSequence> zones = new ArrayList<>();
        zones.add(getString(R.string.none));
        for (int i = 0; i < 128; i++)
            zones.add(String.format("%d", i + 1));
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, 0, zones);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        LinearLayout layoutZonePasswdIndex = view.findViewById(R.id.zonePasswdIndexList);
        LinearLayout layoutZonePasswdItem = view.findViewById(R.id.zonePasswdList);
        // i is advanced only by the inner loop, four per pass. For example, the first pass labels
        // "1~4", fills zoneSpinners[0] to [3], and leaves i at 4.
        for (int i = 0; i < 256; ) {
            View newLayoutIndex = inflater.inflate(R.layout.index_list_item_wide, null);
            TextView mZoneNumber = newLayoutIndex.findViewById(R.id.textSerial);
            mZoneNumber.setText(String.format("%d~%d", i + 1, i + 4));
            layoutZonePasswdIndex.addView(newLayoutIndex);
            // Taken before the inner loop, so i / 4 is this row's number.
            zoneIndexLayouts[i / 4] = (FrameLayout) newLayoutIndex;

            View newLayoutItem = inflater.inflate(R.layout.line_4_spinner_narrow, null);
            for (int j = 0; j < 4; ++i, j++) {
                Spinner spinnerZonePasswd = newLayoutItem.findViewById(spinnerIds[j]);
                zoneSpinners[i] = spinnerZonePasswd;
                zoneSpinners[i].setAdapter(arrayAdapter);
            }
            layoutZonePasswdItem.addView(newLayoutItem);
            // By this point i is already four ahead, hence the - 1. With i = 4 after the first
            // pass, the row is stored at 0.
            zoneItemLayouts[i / 4 - 1] = (LinearLayout) newLayoutItem;
        }

        return view;
    }

    @Override
    public final void collectConfig() {
        ParamMap newParams = new ParamMap();

        // Each password is written under three key spellings, local_pass, user_pass and uP. These
        // match the three names onValueReceive accepts when reading.
        for (int i = 0; i < maxPasswordCount; i++) {
            String txt = passwordEdits[i].getText().toString();
            newParams.put("local_pass" + i, txt);
            newParams.put("user_pass" + i, txt);
            newParams.put("uP" + i, txt);

            // Checked boxes set their bit. For example, arm and bypass give 1 | 8 = 9, written as
            // "09". The mask is stored under both the indexed pass_perm key and Pm.
            int right = 0;
            for (int j = 0; j < CheckBoxIds.length; j++)
                if (checkBoxes[i][j].isChecked())
                    right |= 1 << j;
            String permission = String.format("%02X", right);
            newParams.put(KeyUtil.indexedKey(i, "pass_perm"), permission);
            newParams.put("Pm" + i, permission);

            // The partition mask is built the same way from eight boxes, so partitions 1 and 3
            // give 0x05, written as "05".
            int available = 0;
            for (int j = 0; j < 8; j++)
                if (partCheckBoxes[i][j].isChecked())
                    available |= 1 << j;
            String partition = String.format("%02X", available);
            newParams.put(KeyUtil.indexedKey(i, "pass_part"), partition);
            newParams.put("Pp" + i, partition);
        }

        if (!DeviceModels.isCn6808Family(host.model)) {
            boolean useLocalPass7 = "CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216".contains(host.getModel())
                    && isDevVersionSmallerThan(host.version, "16.180.0.0");
            KeyUtil.putText(editHijackPass, newParams, useLocalPass7 ? "local_pass7" : "hijack_pass");
        }
        KeyUtil.putText(editUserErrCnt, newParams, "user_err_cnt");
        // The six panel-wide password fields are not sent for the CN6808 family.
        if (!DeviceModels.isCn6808Family(host.getModel()))
            for (int i = 0; i < editIds.length; i++)
                newParams.put(passwordKeys[i], passwordFields[i].getText().toString());

        KeyUtil.putSpinner(spinnerKeypadArmMode, newParams, "keypad_arm_mode");
        // Each arming option checkbox is written as "1" or "0".
        newParams.put("svr_force_arm", checkSvrForceArm.isChecked() ? "1" : "0");
        newParams.put("double_passwd", checkDoublePassword.isChecked() ? "1" : "0");
        newParams.put("direct_force", checkDirectForceArm.isChecked() ? "1" : "0");
        newParams.put("arm_out", checkArmOut.isChecked() ? "1" : "0");

        // Each zone value is the spinner position, so "0" means no zone is linked.
        for (int i = 0; i < zoneCount; i++)
            newParams.put(KeyUtil.indexedKey(i, "zs"), String.valueOf(zoneSpinners[i].getSelectedItemPosition()));

        // All collected values go to writeConfig in one map, with false as its second argument.
        writeConfig(newParams, false);
    }

    @Override
    public void onValueReceive() {
        int configVersion = AppUtils.parseRadix(10, readOr(readFirstValue("config_version"), ""));
        // Only the listed models with config_version below 7 hide the stay-arm column header. The
        // list test is a substring match.
        boolean isOldVersion = "CN0590 CN0590C CN0590H CN0590S ".contains(host.getModel()) && configVersion < 7;
        if (textStayArmHead != null)
            textStayArmHead.setVisibility(isOldVersion ? View.GONE : View.VISIBLE);

        // Scans down from slot 128 and stops at the highest slot with any of the three password
        // keys. For example, keys for slots 0 to 15 give a count of 16, and slots 16 to 127 are
        // hidden. With no keys at all the count becomes 0. This replaces any count applyModel set
        // earlier.
        maxPasswordCount = 128;
        for (int i = maxPasswordCount; i > 0; i--) {
            if (readFirstValue(KeyUtil.indexedKey(i - 1, "local_pass"), KeyUtil.indexedKey(i - 1, "user_pass"), KeyUtil.indexedKey(i - 1, "uP")) != null)
                break;
            maxPasswordCount--;
        }
        for (int i = maxPasswordCount; i < 128; i++) {
            indexLayouts[i].setVisibility(View.GONE);
            itemViews[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < maxPasswordCount; i++) {
            passwordEdits[i].setText(readOr(readFirstValue(KeyUtil.indexedKey(i, "local_pass"),  KeyUtil.indexedKey(i, "user_pass"), KeyUtil.indexedKey(i, "uP")), ""));
            // The permission mask is read as hex, and bit j ticks box j. For example, "09" ticks
            // arm and bypass.
            final int attr = AppUtils.parseRadix(16, readOr(readFirstValue("pass_perm" + i, KeyUtil.indexedKey(i, "Pm")), ""));
            for (int j = 0; j < CheckBoxIds.length; j++)
                checkBoxes[i][j].setChecked((attr & (1 << j)) != 0);
            // The partition mask is parsed as hex, and bit j ticks partition box j.
            final int a = AppUtils.parseRadix(16, readOr(readFirstValue(KeyUtil.indexedKey(i, "pass_part"), KeyUtil.indexedKey(i, "Pp")), ""));
            for (int j = 0; j < 8; j++)
                partCheckBoxes[i][j].setChecked((a & (1 << j)) != 0);
        }

        String hijackPass = readFirstValue("hijack_pass");
        // hijack_pass takes priority. A missing or empty value falls back to local_pass7, matching
        // the two keys collectConfig may write.
        if (hijackPass == null || hijackPass.isEmpty())
            hijackPass = readFirstValue("local_pass7");
        // readOr turns a missing value into an empty field rather than leaving the old text in
        // place.
        editHijackPass.setText(readOr(hijackPass, ""));
        editUserErrCnt.setText(readOr(readFirstValue("user_err_cnt"), ""));
        if (!DeviceModels.isCn6808Family(host.getModel()))
            for (int i = 0; i < editIds.length; i++)
                passwordFields[i].setText(readOr(readFirstValue(passwordKeys[i]), ""));

        // keypad_arm_mode is a decimal index applied to the arm mode spinner.
        int i = AppUtils.parseRadix(10, readOr(readFirstValue("keypad_arm_mode"), ""));
        AppUtils.setSpinnerSelection(spinnerKeypadArmMode, i);
        // Each arming option is read as decimal, and any non-zero value checks its box.
        checkSvrForceArm.setChecked(AppUtils.parseRadix(10, readOr(readFirstValue("svr_force_arm"), "")) != 0);
        checkDoublePassword.setChecked(AppUtils.parseRadix(10, readOr(readFirstValue("double_passwd"), "")) != 0);
        checkDirectForceArm.setChecked(AppUtils.parseRadix(10, readOr(readFirstValue("direct_force"), "")) != 0);
        checkArmOut.setChecked(AppUtils.parseRadix(10, readOr(readFirstValue("arm_out"), "")) != 0);

        // Reuses i. Each zone's stored number is applied directly as the spinner position, 0 being
        // none.
        for (i = 0; i < zoneCount; i++)
            zoneSpinners[i].setSelection(AppUtils.parseRadix(10, readOr(readFirstValue(KeyUtil.indexedKey(i, "zs")), "")));
    }

    @Override
    public final void applyModel(String modelName) {
        // isCn01 is a case-sensitive substring test against its list; the zone password list
        // compares whole names.
        final boolean isCn01 = "CN0590C cn0590H ".contains(modelName);
        final boolean hasZonePasswd = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", modelName);
        // These models get 16 user slots, and rows 17 to 128 are hidden. The panel password,
        // keypad arm mode, MCU, partition and zone password sections are hidden too. zoneCount is
        // not changed in this branch.
        if (isCn01) {
            maxPasswordCount = 16;
            for (int i = maxPasswordCount; i < 128; i++) {
                indexLayouts[i].setVisibility(View.GONE);
                itemViews[i].setVisibility(View.GONE);
            }
            layoutUserPass.setVisibility(View.VISIBLE);

            layoutPanelPass.setVisibility(View.GONE);
            layoutKeypadArmMode.setVisibility(View.GONE);
            layoutMcuConfig.setVisibility(View.GONE);
            layoutMcuConfig2.setVisibility(View.GONE);
            layoutPartHead.setVisibility(View.GONE);
            for (LinearLayout linearLayout : partLayouts)
                linearLayout.setVisibility(View.GONE);

            layoutZonePasswd.setVisibility(View.GONE);
        } else {
            if (layoutUserPass != null) {
                // A substring test against the list, so any part of a listed name also matches. It
                // also decides the keypad arm mode row.
                boolean hasUserPass = "CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4108 CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN6808 CN6808-F CN6809 CN6809-F CN6808-P CN6816 CN6816-C CN6808-E CN6809-P".contains(modelName);
                layoutUserPass.setVisibility(hasUserPass ? View.VISIBLE : View.GONE);
                layoutKeypadArmMode.setVisibility(hasUserPass ? View.VISIBLE : View.GONE);

                // The panel password section is shown exactly when the user password section is
                // hidden.
                layoutPanelPass.setVisibility(hasUserPass ? View.GONE : View.VISIBLE);
            }

            layoutMcuConfig.setVisibility(DeviceModels.isCn6808Family(modelName) ? View.GONE : View.VISIBLE);
            layoutMcuConfig2.setVisibility(DeviceModels.isCn6808Family(modelName) ? View.GONE : View.VISIBLE);

            // The partition header and every row's partition boxes are shown or hidden together.
            boolean hasPartition = DeviceModels.isListed("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P CN4208 IA3008 CN4208S TS1106GT-W-AS-8 CN4008 CN4008D RMCN4008D IA1008 LH8864 CN4008E CN6808-P CN6816 CN6816-C CN6808-E CN6809-P", modelName);
            layoutPartHead.setVisibility(hasPartition ? View.VISIBLE : View.GONE);
            for (LinearLayout linearLayout : partLayouts)
                linearLayout.setVisibility(hasPartition ? View.VISIBLE : View.GONE);

            layoutZonePasswd.setVisibility(hasZonePasswd ? View.VISIBLE : View.GONE);
            // Rows from zoneCount / 4 onward are hidden. For example, zoneCount 32 hides rows 8 to
            // 63 and leaves zones 1 to 32 visible.
            zoneCount = ZoneFragment.zoneCountOf(modelName);
            for (int i = zoneCount / 4; i < 64; i++) {
                zoneIndexLayouts[i].setVisibility(View.GONE);
                zoneItemLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    // Compares dotted four-part versions; an unknown or malformed version counts as smaller.
    private static boolean isDevVersionSmallerThan(String curVersion, String compVersion) {
        StorageUtils.logInfo("ActivityConfig", "isDevVersionSmallerThan %s compVer %s", curVersion, compVersion);
        if (curVersion == null)
            return true;
        String[] curParts = curVersion.split("\\.");
        StorageUtils.logInfo("ActivityConfig", "curVersion.length %d", curParts.length);
        if (curParts.length != 4)
            return true;
        String[] compParts = compVersion.split("\\.");
        StorageUtils.logInfo("ActivityConfig", "compVersion.length %d", compParts.length);
        // A malformed comparison version makes the current version count as not smaller.
        if (compParts.length != 4)
            return false;
        for (int i = 0; i < 4; i++) {
            StorageUtils.logInfo("ActivityConfig", "curVersion %s compVersion %s", curParts[i], compParts[i]);
            int cur = AppUtils.parseRadix(10, curParts[i]);
            int comp = AppUtils.parseRadix(10, compParts[i]);
            if (cur < comp)
                return true;
            if (cur > comp)
                return false;
        }
        return false;
    }

    /**
     * Only null is replaced by the fallback; an empty string is returned unchanged.
     */
    private static String readOr(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
