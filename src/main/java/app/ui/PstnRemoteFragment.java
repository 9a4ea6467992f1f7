/*
 * Edits the 16 remote key slots: onCreateView inflates one numbered index item and one
 * serial-plus-checkbox row per slot and keeps their views in arrays indexed by slot.
 * onValueReceive copies received values into those views, and collectConfig reads them back into a
 * ParamMap that writeConfig saves. Both directions walk slots 0 to keyCount - 1 by the same index,
 * so every per-slot array must stay keyCount long.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.R;

import app.common.KeyUtil;
import app.listener.ClickListener;
import app.util.AppUtils;
import data.ParamMap;

/**
 * Shows 16 remote key slots, each with a serial field and three option checkboxes, and loads and
 * saves them as config values.
 */
public class PstnRemoteFragment extends BaseConfigFragment {

    /**
     * Sizes every per-slot array below. Changing it changes how many config keys are read and
     * written.
     */
    public final int keyCount = 16;
    public final int[] keyCheckIds = new int[] {
            R.id.checkRemoteKeyAlarm,
            R.id.checkRemoteKeyStopOutput,
            R.id.checkRemoteKeyTest
    };

    /**
     * remoteKeyEdits[i] is the serial field of slot i, saved under remote_key with i padded to two
     * digits.
     */
    public final EditText[] remoteKeyEdits = new EditText[keyCount];
    /**
     * Column j of each row belongs to keyCheckIds[j] and is also bit j of that slot's
     * remote_config value, so reordering keyCheckIds changes the meaning of stored masks.
     */
    public final CheckBox[][] keyChecks = new CheckBox[keyCount][keyCheckIds.length];

    public EditText lastRemoteInput;
    public final FrameLayout[] indexItems = new FrameLayout[keyCount];

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pstn_remote, container, false);
        LinearLayout indexLayout = rootView.findViewById(R.id.remoteIndexList);
        LinearLayout keyLayout = rootView.findViewById(R.id.remoteList);
        LayoutInflater contextInflater = host.getLayoutInflater();

        for (int i = 0; i < keyCount; i++) {
            // Both layouts are inflated once per slot, so each row has its own views with the same
            // ids. Lookups are therefore made on the row, never on the root.
            FrameLayout indexItem = (FrameLayout) contextInflater.inflate(R.layout.index_list_item, null);
            TextView serialText = indexItem.findViewById(R.id.textSerial);
            // The label shown is i + 1, so the row labelled 1 is stored under remote_key00 and
            // remote_config0.
            serialText.setText(String.valueOf(i + 1));
            indexLayout.addView(indexItem);
            indexItems[i] = indexItem;

            View listItem = contextInflater.inflate(R.layout.pstn_remote_list_item, null);
            remoteKeyEdits[i] = listItem.findViewById(R.id.editRemoteKeySerial);

            for (int j = 0; j < keyCheckIds.length; j++) {
                keyChecks[i][j] = listItem.findViewById(keyCheckIds[j]);
            }

            keyLayout.addView(listItem);
        }

        lastRemoteInput = rootView.findViewById(R.id.editLastRemote);
        View registerButton = rootView.findViewById(R.id.buttonRegisterLastRemote);
        // The register button goes to ClickListener kind 11, with this fragment as its target.
        registerButton.setOnClickListener(new ClickListener(11, this));

        return rootView;
    }

    @Override
    public void onValueReceive() {
        String remoteLabel;

        for (int i = 0; i < keyCount; i++) {
            // Key names are zero-padded here, for example slot 3 reads remote_key03. The config
            // key just below is not padded (remote_config3).
            String keyName = String.format("remote_key%02d", i);
            String val = readFirstValue(keyName);

            if (val == null) {
                val = "";
            }
            // A stored "0" marks an empty slot and is shown as a blank field.
            if (val.equals("0")) {
                val = "";
            }
            remoteKeyEdits[i].setText(val);

            keyName = "remote_config" + i;
            val = readFirstValue(keyName);

            if (val == null) {
                val = "";
            }
            // hex bitmask, one bit per checkbox
            int checkVal = AppUtils.parseRadix(16, val);

            for (int j = 0; j < keyCheckIds.length; j++) {
                // Bit j sets checkbox j. For example "05" checks the first and third boxes.
                keyChecks[i][j].setChecked((checkVal & 1 << j) != 0);
            }
        }

        // last_remote follows the serial rule: null or "0" is shown blank.
        remoteLabel = readFirstValue("last_remote");
        if (remoteLabel == null) {
            remoteLabel = "";
        }
        if (remoteLabel.equals("0")) {
            remoteLabel = "";
        }
        lastRemoteInput.setText(remoteLabel);
    }

    @Override
    public final void collectConfig() {
        ParamMap saveMap = new ParamMap();

        for (int i = 0; i < keyCount; i++) {
            String keyName = String.format("remote_key%02d", i);
            KeyUtil.putText(remoteKeyEdits[i], saveMap, keyName);

            int checkCode = 0;

            // Each checked box j adds bit j, so the mask mirrors the read side in onValueReceive.
            for (int j = 0; j < keyCheckIds.length; j++) {
                if (keyChecks[i][j].isChecked()) {
                    checkCode |= 1 << j;
                }
            }

            // Written as two uppercase hex digits. For example, Alarm and Test checked gives 1 | 4
            // = 5, stored as "05". Three boxes never exceed 7.
            saveMap.put(KeyUtil.indexedKey(i, "remote_config"), String.format("%02X", checkCode));
        }

        writeConfig(saveMap, false);
    }
}
