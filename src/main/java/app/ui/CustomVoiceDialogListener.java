/*
 * Handles the buttons of CustomVoiceFragment's dialogs, one listener per type, acting on the
 * fragment's player, recording state and voice slots. The recording types open a file-name dialog
 * whose result goes to CustomVoiceActions. Type 3 stores the picked voice in the chosen slot and
 * refreshes the list, and types 4 and 5 end a recording through recordState.
 */
package app.ui;

import android.content.DialogInterface;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

public final class CustomVoiceDialogListener implements DialogInterface.OnClickListener {

    /**
     * Named which like the onClick parameter: inside onClick, this.which is the type and the bare
     * name is the dialog's button.
     */
    public final int which;
    public final CustomVoiceFragment owner;

    public CustomVoiceDialogListener(CustomVoiceFragment fragment, int type) {
        which = type;
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This branches on the type given at construction; the dialog's own which argument is
        // ignored. Only the default branch, reached by a type outside 0 to 5, stops the player.
        switch (this.which) {
            default:
                owner.player.stopPlayback();
                return;
            // Types 0 and 2 both ask for a recording file name with prefix "Rec_" and suffix
            // ".wav".
            case 0: {
                CustomVoiceFragment owner = this.owner;
                ActivityMain context = owner.activity;
                context.showFileNameDialog("Rec_", ".wav", context.getString(R.string.record),
                        new CustomVoiceActions(owner));
                break;
            }

            case 1: {
                CustomVoiceFragment owner = this.owner;
                owner.resetSend();
                CustomVoiceFragment.showSelectVoiceDialog(owner);
                break;
            }
            case 2: {
                CustomVoiceFragment owner = this.owner;
                ActivityMain activity = owner.activity;
                activity.showFileNameDialog("Rec_", ".wav", activity.getString(R.string.record),
                        new CustomVoiceActions(owner));
                break;
            }
            case 3: {
                CustomVoiceFragment owner = this.owner;
                FileEntry[] selectedVoice;
                selectedVoice = owner.voices;
                // targetSelectIndex must lie within voices, and a non-negative selectedIndex
                // within voiceList.
                int fileOffset = owner.targetSelectIndex;
                int n = owner.selectedIndex;
                // A negative selectedIndex empties the slot at targetSelectIndex instead of
                // filling it.
                if (n >= 0) {
                    // The slot takes the list item itself, and the cast fails if voiceList holds
                    // another type.
                    selectedVoice[fileOffset] = (FileEntry) owner.voiceList.get(n);
                } else {
                    selectedVoice[fileOffset] = null;
                }
                // This is called after either change, so the page sees the new voices.
                CustomVoiceFragment.onCustomizeVoiceListChanged(owner);
                break;
            }
            case 4: {
                // This stops recording and discards the file. Type 5 stops recording without
                // touching keepFile.
                owner.recordState.recording = false;
                owner.recordState.keepFile = false;
                break;
            }
            case 5: {
                owner.recordState.recording = false;
                break;
            }
        }
    }
}
