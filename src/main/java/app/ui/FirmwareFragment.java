/*
 * Lists firmware files and drives one firmware transfer at a time through `sender`. Incoming lines
 * go to the sender, and a per-tick counter starts FirmwareScanTask kind 1 after 10 ticks of an
 * unfinished send. The tenth-tick callback turns the send rate into a time-left string that is
 * shown with the percentage. loadFirmware first tries a Base64 text format, checked by byte sum
 * and length. If that fails it tries a binary image with a 1024-byte trailing info block, checked
 * by MD5. Scans run in the background on creation and on refresh.
 */
package app.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import app.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareFragment extends BaseConfigFragment {
    public FileListAdapter adapter;
    /**
     * The image being sent, or null. Messages, ticks and progress text are ignored or skipped
     * while it is null.
     */
    public FirmwareImage sender;
    public final ArrayList<FirmwareImage> items = new ArrayList<>();
    public ActivityMain activity;
    public ProgressBar progressBar;
    /**
     * Base for the elapsed time in onTenthTick, on the SystemClock.uptimeMillis clock.
     */
    public long startTime;
    public int sendTicks;
    /**
     * Stays empty until more than 20 packets have gone, so early progress text shows only the
     * percentage.
     */
    public String remainingText = "";

    @Override
    public final void onMessage(String line) {
        if (sender != null) {
            sender.onCommand(line);
        }
    }

    @Override
    public final boolean onRefresh() {
        activity.runInBackground(new FirmwareScanTask(this, 3));
        return true;
    }

    @Override
    public final void onTick() {
        // Ticks are counted only while an unfinished send exists.
        if (sender != null && !sender.ended) {
            StorageUtils.logInfo("FirmwareUpdate", "sendTimer %d", ++sendTicks);
            // The tenth tick without a reset, for example, zeroes the counter and starts the
            // timeout scan task, so it repeats every 10 ticks.
            if (sendTicks >= 10) {
                sendTicks = 0;
                Log.e("FirmwareUpdate", "sendTimer TIMEOUT");
                activity.runInBackground(new FirmwareScanTask(this, 1));
            }
        }
    }

    @Override
    public final void onTenthTick() {
        // estimate the remaining time from the rate so far
        if (sender != null && sender.packNum > 20) {
            long used = SystemClock.uptimeMillis() - startTime;
            // The elapsed time is scaled by the packets left, multiplying before dividing to keep
            // precision. For 30000 ms used, packNum 100 and packCount 400: 30000*300/100/1000 = 90
            // s, giving " -1:30". The guard above also rules out a zero divisor.
            long remain = used * (sender.packCount - sender.packNum) / sender.packNum / 1000;
            long secondsLeft = remain % 60;
            long minutesLeft = remain / 60;
            remainingText = String.format(" -%d:%02d", minutesLeft, secondsLeft);
        }
    }

    /**
     * Returns null when neither format checks out. Any result gets this fragment as its player.
     */
    public final FirmwareImage loadFirmware(File file) {
        FirmwareImage firmware = null;
        Log.i("FirmwareBase64", "getFirmware " + file);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            // first line is a JSON header with model, version and build time
            String header = br.readLine();
            JSONObject head = new JSONObject(header);
            String model = head.getString("model").toUpperCase();
            String version = head.getString("version");
            String build;
            try {
                // Reformats the build time into a sortable form. If it does not parse, the raw
                // header string is kept.
                build = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new SimpleDateFormat("MMM dd yyyy HH:mm:ss", Locale.ENGLISH).parse(head.getString("build")));
            } catch (ParseException e) {
                e.printStackTrace();
                build = head.getString("build");
            }
            if (model != null && version != null && build != null) {
                int calcSum = 0;
                int calcLen = 0;
                int count = 0;
                // Reads only consecutive lines that start with "firmware no:". Any other line or
                // the end of the file stops the scan with no result.
                for (; ; ) {
                    String line = br.readLine();
                    if (line == null || !line.startsWith("firmware no:")) {
                        break;
                    }
                    int indexOfData = line.indexOf("data:");
                    if (indexOfData >= 0) {
                        // Everything after "data:" is Base64-decoded. Each byte is added as
                        // unsigned (b & 0xFF), so 0xFF counts 255, not -1. `count` ends as the
                        // number of data lines.
                        byte[] bytes = Base64.decode(line.substring(indexOfData + 5), Base64.DEFAULT);
                        for (byte b : bytes) {
                            calcSum += b & 0xFF;
                            calcLen++;
                        }
                        count++;
                    }
                    // a line with "sum:" and "len:" must match what was read so far
                    int sumIdx = line.indexOf("sum:");
                    int lenIdx = line.indexOf("len:");
                    // Both markers must lie past index 0. The sum is the text between "sum:" and
                    // the single character before "len:", so "...sum:1234 len:56" gives 1234 and
                    // 56.
                    if (sumIdx > 0 && lenIdx > 0) {
                        int sumInFirmware = AppUtils.parseRadix(10, line.substring(sumIdx + 4, lenIdx - 1));
                        int lenInFirmware = AppUtils.parseRadix(10, line.substring(lenIdx + 4));
                        Log.i("FirmwareBase64", line);
                        Log.i("FirmwareBase64", String.format("calcSum:%d sumInFirmware:%d", calcSum, sumInFirmware));
                        Log.i("FirmwareBase64", String.format("calcLen:%d lenInFirmware:%d", calcLen, lenInFirmware));
                        // A mismatch does not fail the file; reading goes on, and a later total
                        // line may still match.
                        if (calcSum == sumInFirmware && calcLen == lenInFirmware) {
                            // The reader is also closed in the finally block. A second close on a
                            // closed reader has no effect.
                            br.close();
                            firmware = new FirmwareBase64Sender(file, model, version, build, calcLen, count);
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (firmware == null) {
            Log.i("FirmwareLinuxWeb", "FirmwareLinuxWeb getFirmware " + file);
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "r");
                // the last 1024 bytes hold a zero-terminated info block
                long fwSize = file.length() - 1024;
                raf.seek(fwSize);
                byte[] buf = new byte[1024];
                raf.read(buf);
                int endIndex = 0;
                // The info text ends at the first zero byte, or runs the full 1024 bytes if there
                // is none.
                for (; endIndex < buf.length; endIndex++) {
                    if (buf[endIndex] == 0) {
                        break;
                    }
                }
                String info = new String(buf, 0, endIndex);
                StorageUtils.logInfo("FirmwareLinuxWeb", "info :\n%s", info);
                data.StringLookup values = AppUtils.parseKeyValues(info, "=");
                raf.close();
                String filePath = file.getPath();
                byte[] dataMd5 = null;
                try {
                    // Only the first fwSize bytes are hashed, so the info block is left out of its
                    // own MD5.
                    dataMd5 = AppUtils.md5Digest(new FileInputStream(filePath), fwSize);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                String dataMd5Str = AppUtils.toHexString(dataMd5, dataMd5.length, "");
                String md5InInfo = (String) values.getOrDefault("MD5", null);
                StorageUtils.logInfo("FirmwareLinuxWeb", "dataMd5 %s md5InInfo %s", dataMd5Str, md5InInfo);
                // The hex digest is compared ignoring case, so "AB12" matches "ab12".
                if (dataMd5Str != null && md5InInfo != null && dataMd5Str.compareToIgnoreCase(md5InInfo) == 0) {
                    String model = ((String) values.getOrDefault("MODEL", null)).toUpperCase();
                    String version = (String) values.getOrDefault("VERSION", null);
                    String build = (String) values.getOrDefault("BUILD_TIME", null);
                    // Counts 512-byte blocks, rounding up: 1048577 bytes gives 2049.
                    int blocks = (int) ((fwSize + 511) / 512);
                    if (model != null && version != null && build != null) {
                        firmware = new FirmwareSender(file, model, version, build, (int) fwSize, blocks, dataMd5Str);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (firmware != null) {
            firmware.player = this;
        }
        return firmware;
    }

    public final String getProgressText() {
        // With packNum 150, packCount 400 and remainingText " -1:30", this gives "37.5%  -1:30".
        return String.format("%.1f%% %s", sender.packNum * 100.0f / sender.packCount, remainingText);
    }

    public final void onSendFailed() {
        Toast.makeText(activity, R.string.firmware_send_fail, Toast.LENGTH_LONG).show();
        sender.finish();
    }

    public final void updateTitle() {
        activity.showMessage(getString(R.string.firmware_update) + " " + getProgressText());
        adapter.notifyDataSetChanged();
    }

    public final void sendCommand(String msg) {
        // The retry task is posted to the UI thread, so this can be called from a background
        // thread.
        activity.runOnUiThread(new FirmwareRetryTask(this, msg, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ActivityMain) host;
        loadOnCreate = false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_firmware, container, false);
        progressBar = v.findViewById(R.id.progressBar);
        SwipeMenuListView listView = v.findViewById(R.id.listFirmware);
        adapter = new FileListAdapter(1, this);
        listView.setAdapter(adapter);
        // Two separate instances of the same class build the swipe buttons and handle their
        // clicks.
        listView.setMenuCreator(new FirmwareSwipeListener(this));
        listView.setOnMenuItemClickListener(new FirmwareSwipeListener(this));
        listView.setOnItemClickListener(new app.event.ItemClickListener(4, this));
        // The same scan as onRefresh, run each time the view is created.
        activity.runInBackground(new FirmwareScanTask(this, 3));
        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // An unfinished send is finished when the fragment goes away. One that has already ended
        // is not finished again.
        if (sender != null && !sender.ended) {
            sender.finish();
        }
    }
}
