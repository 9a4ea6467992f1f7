/*
 * Sends resource files, such as voice, font and icon files, to the device in packs that the device
 * acknowledges, with one button per file. onCreate starts a background ResourceLoadTask,
 * onCreateView binds the nine buttons, and applyModel keeps only the buttons that fit the device
 * model. Each pack goes out through sendCurrentPack, which queues a one-second delayed task as a
 * timeout. onMessage then reacts to the device reply by continuing, finishing or resending. The
 * reader, ackText, fileData and the handler are the state these steps share, and closeReader
 * resets it.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;
import app.util.StorageUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

public class FragmentSystem extends BaseConfigFragment {
    public ConfigState fileData;
    public BufferedReader reader;
    public String ackText;
    public final ArrayList pendingList = new ArrayList();
    public ProgressBar progressBar;
    public ActivityMain activity;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    public final Handler handler = new Handler();
    /**
     * Code used to cancel the pending timeout; on Android, runnables queued with post or
     * postDelayed also carry code 0, so removeMessages with this code drops them too.
     */
    private static final int SENDPACK_TIMEOUT = 0;

    // 设备按钮相关
    public static final int[] voiceButtonIds = {R.id.buttonWritePhoneCallerVoiceFile, R.id.buttonWriteVoiceFile, R.id.buttonWriteVoice16kFile, R.id.buttonWriteTurkishVoice16kFile, R.id.buttonWriteEnglishVoice16kFile, R.id.buttonWriteFontDot, R.id.buttonWriteIcon, R.id.buttonWriteGbkFontDot, R.id.buttonWriteIconCn0590s};
    /**
     * Parallel to voiceButtonIds by position, with nine entries each, matching the buttons array.
     */
    public static final String[] voiceFileNames = {"phone_caller.cwv", "female.cwv", "female_16K.cwv", "turkish_16k.cwv", "english_16k.cwv", "font_dot.cwfd", "icon.cwi", "gbk_16_20.cwfd", "icon_cn0590s.cwi"};
    public final View[] buttons = new View[9];


    /**
     * Tests the model groups in order and acts only on the first that matches: within it, a button
     * stays visible when its file name occurs in that branch's name string, and every other button
     * is hidden. If no group matches, visibility is left as it was.
     */
    @Override
    public final void applyModel(String productModels) {
        if ("CN4216 CN4216P CN4716P".contains(productModels)) {
            for (int i = 0; i < buttons.length; i++) {
                if ("female.cwv".contains(voiceFileNames[i])) {
                    buttons[i].setVisibility(View.VISIBLE);
                } else {
                    buttons[i].setVisibility(View.GONE);
                }
            }
        } else if (DeviceModels.isListed("CN0236P", productModels)) {
            for (int i = 0; i < buttons.length; i++) {
                if ("phone_caller.cwv".contains(voiceFileNames[i])) {
                    buttons[i].setVisibility(View.VISIBLE);
                } else {
                    buttons[i].setVisibility(View.GONE);
                }
            }
        } else if ("CN4264 CN4264B  CN4264H  CN0056 LD1032".contains(productModels)) {
            for (int i = 0; i < buttons.length; i++) {
                if ("female_16K.cwv".contains(voiceFileNames[i])) {
                    buttons[i].setVisibility(View.VISIBLE);
                } else {
                    buttons[i].setVisibility(View.GONE);
                }
            }
        } else if ("CN4264E CN4264BE".contains(productModels)) {
            for (int i = 0; i < buttons.length; i++) {
                if ("english_16k.cwv".contains(voiceFileNames[i])) {
                    buttons[i].setVisibility(View.VISIBLE);
                } else {
                    buttons[i].setVisibility(View.GONE);
                }
            }
        } else if ("HB3001 HB1001".contains(productModels)) {
            for (int i = 0; i < buttons.length; i++) {
                if ("turkish_16k.cwv".contains(voiceFileNames[i])) {
                    buttons[i].setVisibility(View.VISIBLE);
                } else {
                    buttons[i].setVisibility(View.GONE);
                }
            }
        } else if ("CN0066 CN0065".contains(productModels)) {
            for (int i = 0; i < buttons.length; i++) {
                if ("female_16K.cwv font_dot.cwfd icon.cwi".contains(voiceFileNames[i])) {
                    buttons[i].setVisibility(View.VISIBLE);
                } else {
                    buttons[i].setVisibility(View.GONE);
                }
            }
        } else if (DeviceModels.isListed("CN0590S CN0590C CN0590E CN0590H", productModels)) {
            for (int i = 0; i < buttons.length; i++) {
                if ("gbk_16_20.cwfd icon_cn0590s.cwi".contains(voiceFileNames[i])) {
                    buttons[i].setVisibility(View.VISIBLE);
                } else {
                    buttons[i].setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public final void onMessage(String message) {
        Log.i("FragmentSystemResource", "deviceAck " + message);
        if (message.contains("recv ok")) {
            // Cancelling first keeps the delayed timeout task from firing for a pack that was
            // answered.
            handler.removeMessages(SENDPACK_TIMEOUT);
            int sent;
            try {
                // Offset and length are read as hex after the offset: and len: labels in ackText,
                // the header of the last pack sent; offset 100 and len 100 (hex) give 200 hex, 512
                // bytes sent, and any parse exception makes sent 0.
                int offset = AppUtils.parseRadix(16, ackText.substring(ackText.indexOf("offset:") + 7));
                int packsize = AppUtils.parseRadix(16, ackText.substring(ackText.indexOf("len:") + 4));
                StorageUtils.logInfo("FragmentSystemResource", "getSentLen offset %08X len %08X", offset, packsize);
                sent = offset + packsize;
            } catch (Exception e) {
                e.printStackTrace();
                sent = 0;
            }
            // While sent is below fileData.version, the bar shows the amount sent and a mode-3
            // task runs in the background; otherwise a success dialog appears, the reader is
            // closed and the bar returns to 0.
            if (sent < fileData.version) {
                progressBar.setProgress(sent);
                activity.runInBackground(new ResourceLoadTask(this, 3));
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.send_success)
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
                closeReader();
                progressBar.setProgress(0);
            }
        } else if (message.contains("recv fail")) {
            // On a failed pack the timeout is cancelled and the same ackText is sent again.
            handler.removeMessages(SENDPACK_TIMEOUT);
            Toast.makeText(activity, R.string.chksum_error, Toast.LENGTH_LONG).show();
            sendCurrentPack();
        }
    }

    /**
     * Can be called more than once: a null reader is skipped, and the timeout is cancelled either
     * way.
     */
    public final void closeReader() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            reader = null;
        }
        handler.removeMessages(SENDPACK_TIMEOUT);
    }

    public final void sendCurrentPack() {
        StorageUtils.logInfo("FragmentSystemResource", "sendPack %s", ackText);
        // The pack goes out as $ followed by ackText; only a successful send queues the one-second
        // mode-2 task, otherwise the user sees a failure toast and the transfer state is cleared.
        if (activity.sendIfConnected("$" + ackText, false)) {
            handler.postDelayed(new ResourceLoadTask(this, 2), 1000);
        } else {
            Toast.makeText(activity, R.string.send_fail, Toast.LENGTH_LONG).show();
            closeReader();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set here, before the mode-0 task starts, because onMessage and
        // sendCurrentPack rely on it.
        activity = (ActivityMain) host;
        loadOnCreate = false;
        activity.runInBackground(new ResourceLoadTask(this, 0));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView;

        contentView = inflater.inflate(R.layout.fragment_device_resource, container, false);
        progressBar = contentView.findViewById(R.id.progressBar);


        // Each button gets its own listener carrying its index, which lines up with voiceFileNames
        // by position.
        for (int i = 0; i < 9; i++) {
            buttons[i] = contentView.findViewById(voiceButtonIds[i]);
            buttons[i].setOnClickListener(new ItemClickListener(this, i, 0));
        }
        return contentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        closeReader();
    }
}
