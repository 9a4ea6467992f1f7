package app.ui;

import android.content.DialogInterface;

/**
 * Kind 0 clears the host's recording flag. Any other kind stops playback, so closing the
 * player dialog in any way ends the audio.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final CustomVoiceFragment host;

    public DismissListener(CustomVoiceFragment host, int which) {
        this.kind = which;
        this.host = host;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch(this.kind) {
        case 0:
            host.recordState.recording = false;
            break;
        default:
            host.player.stopPlayback();
        }
    }
}
