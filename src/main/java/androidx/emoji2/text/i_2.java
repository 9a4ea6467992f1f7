package androidx.emoji2.text;

import android.app.AlertDialog;

import app.ui.CustomVoiceFragment;
import app.ui.FragmentSystem;
import app.util.UpdateDialogListener;

import com.conwin.songjian.otgserialconfig.R;

/**
 * App code that the build placed in this package. Runs one of two jobs picked by d (1 and 2); f is
 * the page and e a number whose meaning depends on d. The holder is also the target of UpdateDialogListener
 * kinds 8 (f a FragmentSystem, e the resource index) and 9 (f a FirmwareFragment, e the item
 * index).
 */
public final class i_2 implements Runnable {
    public final Object f;
    public final int e;
    public final int d;

    public i_2(Object target, int index, int kind) {
        this.f = target;
        this.e = index;
        this.d = kind;
    }

    @Override
    public final void run() {
        switch (d) {
            case 1: {
                // A voice send starts: the progress bar runs from 0 to the e bytes to send.
                CustomVoiceFragment fragment = (CustomVoiceFragment) f;
                fragment.progressBar.setMax(e);
                fragment.progressBar.setProgress(0);
                break;
            }
            case 2: {
                // A resource button was pressed and the device is connected: ask before writing
                // resource e; OK starts the send (UpdateDialogListener 8).
                FragmentSystem fragment = (FragmentSystem) f;
                new AlertDialog.Builder(fragment.activity)
                        .setTitle(R.string.tips)
                        .setMessage(String.format(fragment.getString(R.string.write_resource_tips), FragmentSystem.voiceFileNames[e]))
                        .setPositiveButton(R.string.ok, new UpdateDialogListener(8, this))
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                break;
            }
            default:
                // Any other kind only carries f and e as a dialog's target (UpdateDialogListener
                // 9) and is not run.
                break;
        }
    }
}
