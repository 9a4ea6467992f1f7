/*
 * Carries a page object and an index to the UI thread for two jobs: kind 1 resets a voice send's
 * progress bar, and kind 2 asks before writing a resource. The object then serves as the target of
 * the dialog listener it creates, which reads page and index back from it. Both fields are
 * therefore final and fixed at construction.
 */
package app.util;

import android.app.AlertDialog;

import app.ui.CustomVoiceFragment;
import app.ui.FragmentSystem;

import com.conwin.songjian.otgserialconfig.R;

/**
 * Runs one of two jobs picked by kind (1 and 2); page is the page and index a number whose meaning
 * depends on kind. The holder is also the target of UpdateDialogListener kinds 8 (page a
 * FragmentSystem, index the resource index) and 9 (page a FirmwareFragment, index the item index).
 */
public final class PageIndexTask implements Runnable {
    public final Object page;
    public final int index;
    public final int kind;

    /**
     * The first argument is stored as page, whatever its class. kind decides how run() casts it.
     */
    public PageIndexTask(Object target, int index, int kind) {
        this.page = target;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // A voice send starts: the progress bar runs from 0 to index, the bytes to send.
                CustomVoiceFragment fragment = (CustomVoiceFragment) page;
                // The maximum is set before the progress is reset to 0, so the bar starts empty on
                // the new scale.
                fragment.progressBar.setMax(index);
                fragment.progressBar.setProgress(0);
                break;
            }
            case 2: {
                // A resource button was pressed and the device is connected: ask before writing
                // resource index; OK starts the send (UpdateDialogListener 8).
                FragmentSystem fragment = (FragmentSystem) page;
                new AlertDialog.Builder(fragment.activity)
                        .setTitle(R.string.tips)
                        .setMessage(String.format(fragment.getString(R.string.write_resource_tips), FragmentSystem.voiceFileNames[index]))
                        .setPositiveButton(R.string.ok, new UpdateDialogListener(8, this))
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                break;
            }
            default:
                // Any other kind only carries page and index as a dialog's target
                // (UpdateDialogListener 9) and is not run.
                break;
        }
    }
}
