/*
 * A Runnable whose mode selects one of three jobs on a FragmentSystem. Mode 0 rebuilds the owner's
 * pendingList from the voice asset files, storing each file name with the hexadecimal length
 * parsed from its second line. Modes 1 and 2 both call sendCurrentPack. Any other mode reads one
 * acknowledgement line from the owner's reader and posts the result, or a failure toast, to the UI
 * thread with runOnUiThread.
 */
package app.ui;

import android.widget.Toast;

import com.conwin.songjian.otgserialconfig.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.util.AppUtils;
import app.util.StorageUtils;

public final class ResourceLoadTask implements Runnable {
    public final int mode;
    public final FragmentSystem owner;

    public ResourceLoadTask(FragmentSystem deviceResourceFragment, int n) {
        this.mode = n;
        this.owner = deviceResourceFragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Clearing first keeps repeated runs from appending duplicate entries.
                this.owner.pendingList.clear();
                String[] stringArray = FragmentSystem.voiceFileNames;
                // The bound is a fixed 9, so voiceFileNames must hold at least nine names; any
                // extra names are ignored.
                for (int i = 0; i < 9; i++) {
                    String waveFileName = stringArray[i];
                    FragmentSystem fragment = this.owner;
                    try {
                        ConfigState configState = new ConfigState();
                        configState.key = waveFileName;
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(fragment.activity.getAssets().open(waveFileName)));
                        // the first line is skipped, the second holds the length after "total:"
                        bufferedReader.readLine();
                        // A file with fewer than two lines yields null here; the resulting
                        // exception is caught below and that file is left out of the list.
                        String waveHead = bufferedReader.readLine();
                        try {
                            // Adding 6 skips the "total:" marker, so "total:1A2B" parses as 0x1A2B
                            // = 6699; a missing marker gives index -1 + 6 = 5.
                            int startIndex = waveHead.indexOf("total:") + 6;
                            configState.version = AppUtils.parseRadix(16, waveHead.substring(startIndex));
                            StorageUtils.logInfo("FragmentSystemResource",
                                    "getVoiceFromAssets %s waveLen %08X", configState.key, configState.version);
                            fragment.pendingList.add(configState);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        bufferedReader.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
                return;
            case 1:
            case 2: {
                this.owner.sendCurrentPack();
            }
                return;
            default: {
                FragmentSystem fragment = this.owner;
                try {
                    // readLine blocks until a full line arrives, and stores null once the stream
                    // has ended.
                    fragment.ackText = fragment.reader.readLine();
                    // The line just stored is handled on the UI thread by BackgroundTask mode 2.
                    fragment.activity.runOnUiThread(new BackgroundTask(2, this));
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    // On a read failure the reader is closed on the UI thread, so later
                    // acknowledgements need a new reader.
                    fragment.activity.runOnUiThread(() -> {
                        Toast.makeText(fragment.activity, R.string.send_fail, Toast.LENGTH_LONG).show();
                        fragment.closeReader();
                    });
                }
            }
        }
    }
}
