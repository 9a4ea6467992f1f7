package app.ui;

import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import app.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Sends a firmware file line by line with a "$" prefix. Each line is one pack, and the next is
 * sent only after the device acks the current pack number.
 */
public final class FirmwareBase64Sender extends FirmwareImage {
    public BufferedReader reader;

    public FirmwareBase64Sender(final File file, final String model, final String version, final String buildTime, final int size, final int packCount) {
        super(file, model, version, buildTime, size, packCount);
    }

    /**
     * The pack number is the text between "no:" and the first ",". For example, "$no:12,..." gives
     * "12". The line must contain "no:" before that comma.
     */
    public final int parsePackNum(final String s) {
        final String substring = s.substring(s.indexOf("no:") + 3, s.indexOf(","));
        StorageUtils.logInfo("FirmwareBase64", "indexStr %s packNum %d", substring, packCount);
        // "FFFF" stands for the final pack
        if (substring.equals("FFFF")) {
            return packCount;
        }
        return AppUtils.parseRadix(10, substring);
    }

    @Override
    public final String startSend() {
        try {
            // The first line is only logged. The second line is the first pack sent, and
            // packNum takes its number. Returns null if the file cannot be read. A reader
            // left open by an earlier send is closed first; the new one is marked at its start
            // for restart().
            if (this.reader != null) {
                this.reader.close();
            }
            this.reader = new BufferedReader(new FileReader(this.file));
            this.reader.mark((int) this.file.length() + 1);
            Log.i("FirmwareBase64", "Start send firmware " + this.reader.readLine());
            final String str = "$" + this.reader.readLine();
            this.packNum = this.parsePackNum(str);
            // ended stays false while packs are in flight, and finish() sets it true.
            this.ended = false;
            return str;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onCommand(final String s) {
        Log.i("FirmwareBase64", "deviceAck " + s);
        // The ack must carry the current pack number. A match resets the tick count and timer and
        // moves the progress bar to that pack.
        if (s.contains(String.format("ack,%d,ctrlresult:ok,firmware:packok", this.packNum))) {
            final FirmwareFragment player = this.player;
            player.sendTicks = 0;
            player.updateTitle();
            player.progressBar.setProgress(player.sender.packNum);
            player.activity.runInBackground(new FirmwareScanTask(player, 0));
        } else if (s.contains("ack,0,ctrlresult:ok,firmware:checksumok")) {
            this.finish();
            final FirmwareFragment player2 = this.player;
            player2.updateTitle();
            player2.progressBar.setProgress(0);
            Toast.makeText(player2.activity, R.string.firmware_send_success, Toast.LENGTH_LONG).show();
        } else if (s.contains("ack,0,ctrlresult:ok,firmware:checksumfail")) {
            final FirmwareFragment player3 = this.player;
            Toast.makeText(player3.activity, R.string.firmware_check_sum_fail, Toast.LENGTH_LONG).show();
            // On a checksum failure the clock restarts before poller mode 2 is queued.
            player3.startTime = SystemClock.uptimeMillis();
            player3.activity.runInBackground(new FirmwareScanTask(player3, 2));
        }
    }

    @Override
    public final void restart() {
        try {
            // Goes back to the mark that startSend set at the start of the file; a failure is
            // reported to the player.
            this.reader.reset();
            Log.i("FirmwareBase64", "Restart firmware send " + this.reader.readLine());
            this.sendNext();
        } catch (IOException ex) {
            ex.printStackTrace();
            this.player.onSendFailed();
        }
    }

    @Override
    public final void finish() {
        this.ended = true;
        final BufferedReader reader = this.reader;
        // A null reader skips closing, so repeated calls only set ended.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            this.reader = null;
        }
    }

    @Override
    public final void sendNext() {
        try {
            // Needs the reader opened by startSend. Reads the next line as the next pack and sends
            // it.
            final String str = "$" + this.reader.readLine();
            this.packNum = this.parsePackNum(str);
            this.player.sendCommand(str);
        } catch (IOException e) {
            e.printStackTrace();
            player.onSendFailed();
        }
    }
}
