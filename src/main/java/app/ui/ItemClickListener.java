package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.util.PageIndexTask;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import app.util.StorageUtils;

/**
 * One listener per row button. The constructor takes the fragment, then the index, then the
 * action. The action fixes which fragment type the cast expects, and a mismatch throws
 * ClassCastException.
 * The two-argument constructor makes the voice list's item click listener of a
 * CustomVoiceFragment instead; its action is the voice list mode.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
    public final int action;
    public final BaseConfigFragment fragment;
    public final int index;

    public ItemClickListener(CustomVoiceFragment customVoiceFragment, int i) {
        action = i;
        fragment = customVoiceFragment;
        index = -1;
    }

    public ItemClickListener(BaseConfigFragment fragment, int index, int action) {
        this.action = action;
        this.fragment = fragment;
        this.index = index;
    }

    /**
     * In mode 0, a click toggles selection, and clicking the selected row clears it to -1. Any
     * other mode records the position and opens the voice picker.
     */
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        int mode = this.action;
        CustomVoiceFragment fragment = (CustomVoiceFragment) this.fragment;
        switch (mode) {
            case 0 -> {
                FileEntry entry = (FileEntry) fragment.voiceList.get(pos);
                // The check is by identity. A row that is one of fragment.voices can only be
                // toggled at initialSelectedIndex, and clicks on it elsewhere are ignored.
                for (FileEntry voice : fragment.voices) {
                    if (voice == entry) {
                        if (pos != fragment.initialSelectedIndex) {
                            return;
                        }
                        break;
                    }
                }
                fragment.selectedIndex = fragment.selectedIndex == pos ? -1 : pos;
                fragment.fileListAdapter.notifyDataSetChanged();
                StorageUtils.logInfo("CustomVoiceFragment", "selectedAudioIndex %d", fragment.selectedIndex);
            }

            default -> {
                fragment.targetSelectIndex = pos;
                CustomVoiceFragment.showSelectVoiceDialog(fragment);
            }

        }
    }

    @Override
    public final void onClick(View view) {
        int i = 0;
        switch (this.action) {
            case 0:
                FragmentSystem fragmentSystem = (FragmentSystem) this.fragment;
                fragmentSystem.closeReader();
                Log.i("FragmentSystemResource", "checkStartWrite " + this.index);
                ((ActivityMain) fragmentSystem.host).runWhenConnected(new PageIndexTask(fragmentSystem, this.index, 2));
                return;
            case 1:
                FragmentLoraAction rfTidFragment = (FragmentLoraAction) this.fragment;
                rfTidFragment.skipNextReceive = true;
                // Labels are 1-based, so index 0 shows as "... 1 TID".
                String format = String.format("%s %d TID", rfTidFragment.getString(R.string.device), Integer.valueOf(this.index + 1));
                String charSequence = rfTidFragment.rfIdViews[this.index].getText().toString();
                rfTidFragment.showTidEditDialog(format, charSequence, new ConfigCallback(2, this));
                return;
            case 2:
                RelayTidFragment relayTidFragment = (RelayTidFragment) this.fragment;
                relayTidFragment.ignoreNextUpdate = true;
                String format2 = String.format("%s %d TID", relayTidFragment.getString(R.string.device), Integer.valueOf(this.index + 1));
                String charSequence2 = relayTidFragment.tidViews[this.index].getText().toString();
                relayTidFragment.showTidEditDialog(format2, charSequence2, new ConfigCallback(3, this));
                return;
            case 3:
                // Copies this row's last address into the first empty address slot and saves
                // through collectConfig. There is no duplicate check, and when every slot is full
                // nothing happens and no message is shown.
                SensorFragment addressListFragment = (SensorFragment) this.fragment;
                String obj = addressListFragment.editLastAddr[this.index].getText().toString();
                if (obj.isEmpty()) {
                    addressListFragment.host.showMessage(R.string.empty_addr);
                    return;
                }
                // Put the address into the first empty slot
                EditText[] editTextArr = addressListFragment.editAddr;
                int length = editTextArr.length;
                while (i < length) {
                    EditText editText = editTextArr[i];
                    if (editText.getText().toString().isEmpty()) {
                        editText.setText(obj);
                        addressListFragment.collectConfig();
                        return;
                    }
                    i++;
                }
                return;
            default:
                // Every action outside 0 to 3 is treated as an UbusFragment click, with the same
                // rules as case 3.
                UbusFragment addressTableFragment = (UbusFragment) this.fragment;
                String obj2 = addressTableFragment.lastAddrEdits[this.index].getText().toString();
                if (obj2.isEmpty()) {
                    addressTableFragment.host.showMessage(R.string.empty_addr);
                    return;
                }
                // Put the address into the first empty slot
                EditText[] editTextArr2 = addressTableFragment.addrEdits;
                int length2 = editTextArr2.length;
                while (i < length2) {
                    EditText editText2 = editTextArr2[i];
                    if (editText2.getText().toString().isEmpty()) {
                        editText2.setText(obj2);
                        addressTableFragment.collectConfig();
                        return;
                    }
                    i++;
                }
                return;
        }
    }
}
