/*
 * Streams a firmware file to a device in 512-byte blocks, keeping two block commands outstanding,
 * and reacts to the device's acknowledgements. startSend turns off terminal echo, opens the file,
 * sends block 0 and returns block 1's command to the caller. An ok for packNum updates progress
 * and starts FirmwareScanTask mode 0; sendNext then moves packNum forward and sends the block
 * after the next one. finish turns echo back on and closes the file, and it also runs when the end
 * record is acknowledged.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.conwin.songjian.otgserialconfig.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sends a firmware file as a shell command line per 512-byte block, each with index, byte sum and
 * Base64 data. An end record with length, md5, model and version follows. ended is true when no
 * transfer is running; packNum is the oldest unacknowledged block.
 */
public final class FirmwareSender extends FirmwareImage {

    public final String md5;
    public FirmwareSender(File file, String model, String version, String buildTime
            , int size, int packCount, String md5) {
        super(file, model, version, buildTime, size, packCount);
        this.md5 = md5;
    }

    /**
     * The file is open only between startSend and finish; buildChunkCommand seeks and reads
     * through it.
     */
    public RandomAccessFile file2;

    @Override
    public final void finish() {
        player.activity.runOnUiThread(new FirmwareRetryTask(player, "stty echo", 0));
        ended = true;
        if (file2 != null) {
            try {
                file2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file2 = null;
        }
    }

    @Override
    public final void onCommand(String e) {
        // While ended is set, every reply is dropped.
        if (ended)
            return;
        Log.i("FirmwareLinuxWeb", "deviceAck " + e);
        // Acks carry a block index, so a reply for any index other than packNum falls through
        // every branch.
        if (e.contains(String.format("ack:%d,firmware:ok", packNum))) {
            player.sendTicks = 0;
            player.updateTitle();
            player.progressBar.setProgress(player.sender.packNum);
            player.activity.runInBackground(new FirmwareScanTask(player, 0));
        } else if (e.contains(String.format("ack:%d,firmware:chksum error", packNum))) {
            player.activity.runInBackground(new FirmwareScanTask(player, 1));
        } else if (e.contains("ack:end,firmware:ok")) {
            finish();
            player.updateTitle();
            player.progressBar.setProgress(0);
            Toast.makeText(player.activity, R.string.firmware_send_success, Toast.LENGTH_LONG).show();
        } else if (e.contains("ack:end,firmware:fail")) {
            Toast.makeText(player.activity, R.string.firmware_check_sum_fail, Toast.LENGTH_LONG).show();
            // A failed end check restarts the timer and starts FirmwareScanTask mode 2 in the
            // background.
            player.startTime = SystemClock.uptimeMillis();
            player.activity.runInBackground(new FirmwareScanTask(player, 2));
        }
    }

    @Override
    public final void resend() {
        player.sendCommand(buildChunkCommand(packNum));
        player.sendCommand(buildChunkCommand(packNum + 1));
    }

    @Override
    public final void restart() {
        Log.i("FirmwareLinuxWeb", "Restart firmware send");
        packNum = 0;
        resend();
    }

    @Override
    public final void sendNext() {
        packNum += 1;
        // The new packNum's own block already went out as the second command of the earlier pair,
        // so only packNum + 1 is sent.
        player.sendCommand(buildChunkCommand(packNum + 1));
    }

    @Override
    public final String startSend() {
        try {
            player.activity.runOnUiThread(new FirmwareRetryTask(player, "stty -echo", 0));
            ended = false;
            file2 = new RandomAccessFile(file, "r");
            Log.i("FirmwareLinuxWeb", "Start send firmware");
            packNum = 0;
            player.sendCommand(buildChunkCommand(packNum));
            return buildChunkCommand(packNum + 1);
        } catch (IOException ex) {
            ex.printStackTrace();
            player.onSendFailed();
        }
        return null;
    }

    public final String buildChunkCommand(int firmwareBlockIndex) {
        // For a 1300-byte file, blocks 0 and 1 hold 512 bytes, block 2 holds 276, and index 3
        // (offset 1536) yields the end record.
        long offset = 512*firmwareBlockIndex;
        // The end record is produced once the offset reaches the file length.
        if (offset>=size) {
            return String.format("%s firmware index:end,len:%d,md5:%s,model:%s,version:%s",
                    "/acme/sys/bin/acme_stat ", size, md5, model, version);
        } else {
            try {
                file2.seek(offset);
                int sendSize = (int) Math.min(size - offset, 1024 / 2);
                byte[] buf = new byte[sendSize];
                file2.read(buf);
                // The sum is the unsigned byte total and is sent in decimal, unlike the hex fields
                // of the voice commands.
                int chkSum = 0;
                for (byte b : buf) {
                    chkSum += b&0xff;
                }
                String base64 = Base64.encodeToString(buf, Base64.NO_WRAP);
                return String.format("%s firmware index:%d,sum:%d,data:%s",
                        "/acme/sys/bin/acme_stat ", firmwareBlockIndex, chkSum, base64);
            } catch (IOException e) {
                e.printStackTrace();
                // Returns null after onSendFailed.
                player.onSendFailed();
            }
        }
        return null;
    }
}
