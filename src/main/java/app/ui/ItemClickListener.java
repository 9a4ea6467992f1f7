package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.util.StorageUtils;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final CustomVoiceFragment fragment;

    public final int mode;

    public ItemClickListener(CustomVoiceFragment customVoiceFragment, int i) {
        mode = i;
        fragment = customVoiceFragment;
    }

    /**
     * In mode 0, a click toggles selection, and clicking the selected row clears it to -1. Any
     * other mode records the position and opens the voice picker.
     */
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        int mode = this.mode;
        CustomVoiceFragment fragment = this.fragment;
        switch (mode) {
            case 0 -> {
                VoiceEntry entry = (VoiceEntry) fragment.voiceList.get(pos);
                // The check is by identity. A row that is one of fragment.voices can only be
                // toggled at initialSelectedIndex, and clicks on it elsewhere are ignored.
                for (VoiceEntry voice : fragment.voices) {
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
}
