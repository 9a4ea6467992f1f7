/*
 * Drives the swipe menu of the custom voice list. createMenu adds five buttons to each row, and
 * onMenuItemClick sends a tap to share, local playback, a device playback command, rename or
 * delete for the voice in that row. onResult picks a .wav file in the app's voice directory and
 * hands it to a delayed DataTask. Every path works through the shared host fragment: its voices
 * array, its player, its activity and its handler.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.widget.LinearLayout;

import com.conwin.songjian.otgserialconfig.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

import app.metadata.MultiKindHolder;
import app.util.AppUtils;
import app.util.QrDecoder;
import app.util.StorageUtils;
import callback.RenameVoiceAction;
import swipemenu.ItemActionListener;
import swipemenu.ItemPopulator;
import swipemenu.SwipeButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class CustomVoiceActions implements ResultListener, ItemActionListener, ItemPopulator {
    public final CustomVoiceFragment host;

    public CustomVoiceActions(CustomVoiceFragment fragment) {
        this.host = fragment;
    }

    /**
     * Each call appends five buttons to holder.value, which must hold an ArrayList.
     */
    @Override
    public void createMenu(MultiKindHolder holder) {
        // Button i is reported as `which` to onMenuItemClick, so the order here must match its
        // switch. Widths are in dp and scaled by density: 60 dp at density 2.0 gives 120 px.
        int[] widths = new int[]{60, 60, 80, 70, 60};
        // colors and titles run parallel to widths, and the loop is bounded by widths.length. All
        // three arrays must keep the same length, or the loop indexes past the end of the shorter
        // one.
        int[] colors = new int[]{R.color.shareButtonBackground, R.color.playButtonBackground, R.color.devPlayButtonBackground, R.color.renameButtonBackground, R.color.deleteButtonBackground};
        int[] titles = new int[]{R.string.share, R.string.play, R.string.dev_play, R.string.rename, R.string.delete};

        for(int i = 0; i < widths.length; ++i) {
            SwipeButton swipeButton = new SwipeButton();
            swipeButton.background = new ColorDrawable(this.host.activity.getResources().getColor(colors[i]));
            // The cast truncates the scaled width toward zero.
            swipeButton.width = (int)((float)widths[i] * this.host.activity.getResources().getDisplayMetrics().density);
            swipeButton.title = this.host.getString(titles[i]);
            swipeButton.titleSize = 16;
            swipeButton.titleColor = this.host.activity.getResources().getColor(R.color.swipeTitleColor);
            ((ArrayList)holder.value).add(swipeButton);
        }
    }

    @Override
    public void onResult(String s) {
        // If no external directory is returned, the result string is dropped without notice.
        File file = StorageUtils.getExternalDir(this.host.activity, this.host.activity.getStorageDirName() + '/' + "voice");
        if (file != null) {
            // AppUtils.uniqueFile builds the target from the voice directory path, s and the
            // ".wav" extension.
            File saved = AppUtils.uniqueFile(file.getPath(), s, ".wav");
            // The saved file goes to a DataTask of kind 14, which runs on the host handler after a
            // 300 ms delay.
            this.host.handler.postDelayed(new app.util.DataTask(this, 14, saved), 300L);
        }
    }

    // which: 0 share, 1 play here, 2 play on the device, 3 rename, 4 delete
    @Override
    public void onMenuItemClick(int i, int which) {
        // The row index i is used directly as the slot in host.voices, and a slot may be null.
        FileEntry v = this.host.voices[i];
        // Playing on the device needs only the slot index, so it is the one action still allowed
        // for an empty slot.
        if (v == null && which != 2) {
            this.host.activity.showMessage(R.string.null_voice_tips);
        } else {
            switch (which) {
                case 0:
                    shareVoice(v);
                    break;
                case 1:
                    playVoice(v);
                    break;
                case 2:
                    playOnDevice(i);
                    break;
                case 3:
                    renameVoice(v);
                    break;
                case 4:
                    deleteVoice(v, i);
            }
        }
    }

    private void shareVoice(FileEntry entry) {
        StorageUtils.logInfo("CustomVoiceFragment", "share %s", entry.file.getName());
        File file = entry.file;
        AppUtils.shareFile(this.host.activity, file, this.host.getString(R.string.share_voice_file) + file.getName());
    }

    private void playOnDevice(int i) {
        // The slot index goes into the command as a decimal number, so slot 3 sends "spkc 3".
        String cmd = String.format("spkc %d", i);
        // The confirmation message appears only when sendIfConnected reports that the command was
        // sent.
        if (this.host.activity.sendIfConnected(cmd, true)) {
            this.host.activity.showMessage(R.string.cmd_sent);
        }

    }

    private void playVoice(FileEntry entry) {
        StorageUtils.logInfo("CustomVoiceFragment", "play %s", entry.file.getName());
        LinearLayout layout = (LinearLayout)this.host.activity.getLayoutInflater().inflate(R.layout.player_progress_dialog, null);
        NumberProgressBar progressBar = layout.findViewById(R.id.progressBar);
        // Both the Stop button and dismissal end playback through the host's player
        // (DismissListener kind 1).
        AlertDialog dialog = (new AlertDialog.Builder(this.host.activity)).setTitle(R.string.play_progress).setView(layout).setPositiveButton(R.string.stop, new CustomVoiceDialogListener(this.host, 6)).create();
        dialog.setOnDismissListener(new DismissListener(this.host, 1));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        QrDecoder playback = this.host.player;
        String path = entry.file.getPath();
        // The holder bundles the progress bar, the value 16 and the dialog, and is installed as
        // the player's state.
        MultiKindHolder progressHolder = new MultiKindHolder(progressBar, 16, dialog);
        // Any earlier playback is stopped before its source is replaced by the new MediaPlayer.
        playback.stopPlayback();
        playback.state = progressHolder;
        playback.source = new MediaPlayer();
        int duration;
        try {
            ((MediaPlayer)playback.source).setDataSource(path);
            ((MediaPlayer)playback.source).prepare();
            // MediaPlayer returns -1 when no duration is available. In that case the bar keeps its
            // previous maximum.
            duration = ((MediaPlayer)playback.source).getDuration();
            if (duration > 0) {
                progressBar.setMax(duration);
            }

            ((MediaPlayer)playback.source).start();
            // playing is set before updateProgress is called.
            playback.playing = true;
            playback.updateProgress();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing plays: the new player is released and its dialog closed.
            ((MediaPlayer)playback.source).release();
            playback.source = null;
            dialog.dismiss();
        }

    }

    /**
     * The extension is taken from the last dot, so "alarm.wav" gives ".wav". The file name must
     * contain a dot, or substring receives -1.
     */
    private void renameVoice(FileEntry entry) {
        StorageUtils.logInfo("CustomVoiceFragment", "rename %s", entry.file.getName());
        File file = entry.file;
        String ext = file.getName().substring(file.getName().lastIndexOf("."));
        // The dialog starts with an empty name and receives the extension separately.
        // RenameVoiceAction receives the file, the extension and the entry.
        this.host.activity.showFileNameDialog("", ext, this.host.activity.getString(R.string.rename) + file.getName(), new RenameVoiceAction(this.host, file, ext, entry));
    }

    private void deleteVoice(FileEntry entry, int i) {
        File file = entry.file;
        StorageUtils.logInfo("CustomVoiceFragment", "delete %s", file.getName());
        // Deletion happens only after confirmation. ConfirmDeleteListener receives the file and
        // slot index.
        AlertDialog dialog = (new AlertDialog.Builder(this.host.activity)).setTitle(R.string.tips).setMessage(String.format(this.host.activity.getString(R.string.delete_voice_file)) + file.getName()).setPositiveButton(R.string.ok, new ConfirmDeleteListener(this.host, file, i, 0)).setNegativeButton(R.string.cancel, null).create();
        dialog.show();
    }
}
