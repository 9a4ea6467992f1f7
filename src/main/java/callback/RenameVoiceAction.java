/*
 * onResult gets the typed name and builds the target in the file's own folder with the stored
 * extension through AppUtils.uniqueFile, then renames. On success the entry points at the new
 * file, the fragment's voiceList is sorted again and the change is announced. On failure a toast
 * shows the old file name.
 */
package callback;

import android.widget.Toast;

import app.compare.VoiceClipComparator;
import app.ui.CustomVoiceFragment;
import app.ui.FileEntry;
import app.ui.ResultListener;
import app.util.AppUtils;

import com.conwin.songjian.otgserialconfig.R;

import java.io.File;
import java.util.Collections;

/**
 * Receives the new name typed for a voice file and renames the file in its folder, keeping the
 * extension. The renamed entry stays in its slots; the slot list (voice.json) is saved again with
 * the new name.
 */
public final class RenameVoiceAction implements ResultListener {
    public final CustomVoiceFragment fragment;
    public final File file;
    public final String ext;
    public final FileEntry entry;

    public RenameVoiceAction(CustomVoiceFragment fragment, File file, String ext, FileEntry entry) {
        this.fragment = fragment;
        this.file = file;
        this.ext = ext;
        this.entry = entry;
    }

    @Override
    public void onResult(String name) {
        // Nothing is renamed before this call; the target's name comes from AppUtils.uniqueFile
        // using the folder, the typed name and ext.
        File renamed = AppUtils.uniqueFile(file.getParent(), name, ext);
        // File.renameTo reports failure by returning false; the entry then keeps its old file.
        if (file.renameTo(renamed)) {
            entry.file = renamed;
            // Sorted before the change is announced, so whatever is saved or shown after it sees
            // the new order.
            Collections.sort(fragment.voiceList, new VoiceClipComparator(2));
            CustomVoiceFragment.onCustomizeVoiceListChanged(fragment);
        } else {
            // rename_false is a format string; the old file's name fills its placeholder.
            Toast.makeText(fragment.activity,
                    String.format(fragment.activity.getString(R.string.rename_false), file.getName()), Toast.LENGTH_LONG).show();
        }
    }
}
