package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.emoji2.text.i_2;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

/**
 * One listener per row button. The constructor takes the fragment, then the index, then the
 * action. The action fixes which fragment type the cast expects, and a mismatch throws
 * ClassCastException.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final BaseConfigFragment fragment;
    public final int index;

    public ItemClickListener(BaseConfigFragment qv, int i, int i2) {
        this.action = i2;
        this.fragment = qv;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        int i = 0;
        switch (this.action) {
            case 0:
                FragmentSystem fragmentSystem = (FragmentSystem) this.fragment;
                fragmentSystem.closeReader();
                Log.i("FragmentSystemResource", "checkStartWrite " + this.index);
                ((ActivityMain) fragmentSystem.host).runWhenConnected(new i_2(fragmentSystem, this.index, 2));
                return;
            case 1:
                RfTidFragment rfTidFragment = (RfTidFragment) this.fragment;
                rfTidFragment.skipNextReceive = true;
                // Labels are 1-based, so index 0 shows as "... 1 TID".
                String format = String.format("%s %d TID", rfTidFragment.k(R.string.device), Integer.valueOf(this.index + 1));
                String charSequence = rfTidFragment.rfIdViews[this.index].getText().toString();
                rfTidFragment.showTidEditDialog(format, charSequence, new SwitchCallback(2, this));
                return;
            case 2:
                RelayTidFragment relayTidFragment = (RelayTidFragment) this.fragment;
                relayTidFragment.ignoreNextUpdate = true;
                String format2 = String.format("%s %d TID", relayTidFragment.k(R.string.device), Integer.valueOf(this.index + 1));
                String charSequence2 = relayTidFragment.tidViews[this.index].getText().toString();
                relayTidFragment.showTidEditDialog(format2, charSequence2, new SwitchCallback(3, this));
                return;
            case 3:
                // Copies this row's last address into the first empty address slot and saves
                // through buildModel. There is no duplicate check, and when every slot is full
                // nothing happens and no message is shown.
                AddressListFragment addressListFragment = (AddressListFragment) this.fragment;
                String obj = addressListFragment.editLastAddrList[this.index].getText().toString();
                if (obj.isEmpty()) {
                    addressListFragment.host.showMessage(R.string.empty_addr);
                    return;
                }
                // Put the address into the first empty slot
                EditText[] editTextArr = addressListFragment.editAddrList;
                int length = editTextArr.length;
                while (i < length) {
                    EditText editText = editTextArr[i];
                    if (editText.getText().toString().isEmpty()) {
                        editText.setText(obj);
                        addressListFragment.buildModel();
                        return;
                    }
                    i++;
                }
                return;
            default:
                // Every action outside 0 to 3 is treated as an AddressTableFragment click, with
                // the same rules as case 3.
                AddressTableFragment addressTableFragment = (AddressTableFragment) this.fragment;
                String obj2 = addressTableFragment.editLastAddrList[this.index].getText().toString();
                if (obj2.isEmpty()) {
                    addressTableFragment.host.showMessage(R.string.empty_addr);
                    return;
                }
                // Put the address into the first empty slot
                EditText[] editTextArr2 = addressTableFragment.editAddrList;
                int length2 = editTextArr2.length;
                while (i < length2) {
                    EditText editText2 = editTextArr2[i];
                    if (editText2.getText().toString().isEmpty()) {
                        editText2.setText(obj2);
                        addressTableFragment.buildModel();
                        return;
                    }
                    i++;
                }
                return;
        }
    }
}
