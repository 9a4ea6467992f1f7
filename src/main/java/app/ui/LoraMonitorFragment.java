/*
 * Shows LoRa frames reported over the serial link as two parallel lists, one of device ids and one
 * of frame details, with one row in each per frame. While the view exists, scrollTask keeps
 * sending "dpt 5" through the activity. Incoming lines reach onMessage, which parses the JSON
 * after the "recv lora frame " prefix and appends the rows. onRefresh empties both lists, and
 * onDestroy sends "dpt 0" and stops the repeating task. The activity is set in onCreate and used
 * by onCreateView and onDestroy, so onCreate must run first.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.StorageUtils;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoraMonitorFragment extends BaseConfigFragment {
    public ActivityMain activity;
    public ScrollView scrollMessage;
    public LinearLayout deviceIdList;
    public LinearLayout msgList;
    public String[] modeNames;
    public final MonitorTask scrollTask = new MonitorTask(this, 0);

    @Override
    public final void onMessage(String line) {
        String modeName;
        boolean ack;
        String dstTid;
        StorageUtils.logInfo("FragmentLoraMonitor", "onReceiveSerialLine %s", line);
        // Only lines with this prefix and a brace after their start are parsed; the JSON runs from
        // the first brace to the end of the line.
        if (line.startsWith("recv lora frame ") && line.indexOf("{") > 0) {
            String json = line.substring(line.indexOf("{"));
            try {
                JSONObject frame = new JSONObject(json);
                // The first five characters of tid and dst_tid are dropped before display. A
                // missing required key makes its get call throw JSONException, which is caught
                // below, so the whole frame is skipped and no row is added.
                String tid = frame.getString("tid").substring(5);
                int rssi = frame.getInt("rssi");
                // Frames with rssi above 5 are discarded before any row is added.
                if (rssi > 5) {
                    return;
                }
                int snr = frame.getInt("snr");
                // A null batt is shown as an empty cell.
                String batt = frame.isNull("batt") ? "" : String.valueOf(frame.getInt("batt"));
                int sync = frame.getInt("sync");
                // Without dev_stat, the ack comes from its own field and no mode name is shown.
                if (frame.isNull("dev_stat")) {
                    ack = frame.getInt("ack") != 0;
                    modeName = "";
                } else {
                    // Low nibble: mode index, bit 6: ack
                    int devStat = AppUtils.parseRadix(16, frame.getString("dev_stat"));
                    // For example, dev_stat "45" is 0x45 = 69, giving mode index 69 & 15 = 5 and
                    // ack set, since 69 & 64 = 64. An index past the end of modeNames shows no
                    // name.
                    int modeIndex = devStat & 15;
                    modeName = modeIndex < this.modeNames.length ? this.modeNames[modeIndex] : "";
                    ack = (devStat & 64) != 0;
                }
                if (!frame.isNull("dst_tid")) {
                    dstTid = frame.getString("dst_tid").substring(5);
                } else {
                    dstTid = "";
                }
                // High nibble: relay count, low nibble: resend count
                int cnt = AppUtils.parseRadix(16, frame.getString("cnt"));
                // For example, cnt "23" is 0x23 = 35, giving relay 35 >> 4 = 2 and resend 35 & 15
                // = 3.
                int relay = cnt >> 4;
                int resend = cnt & 15;
                LayoutInflater layoutInflater = getLayoutInflater();
                // Every accepted frame adds one row to each list, so row n of the id list matches
                // row n of the frame list.
                View idItem = layoutInflater.inflate(R.layout.lora_device_id_list_item, null);
                ((TextView) idItem.findViewById(R.id.textDeviceId)).setText(tid);
                this.deviceIdList.addView(idItem);
                LayoutInflater layoutInflater2 = getLayoutInflater();
                View frameItem = layoutInflater2.inflate(R.layout.lora_frame_list_item, null);
                ((TextView) frameItem.findViewById(R.id.textDeviceType)).setText(modeName);
                ((TextView) frameItem.findViewById(R.id.textDstDeviceID)).setText(dstTid);
                ((TextView) frameItem.findViewById(R.id.textRssi)).setText(String.valueOf(rssi));
                ((TextView) frameItem.findViewById(R.id.textSnr)).setText(String.valueOf(snr));
                ((TextView) frameItem.findViewById(R.id.textBatt)).setText(batt);
                ((TextView) frameItem.findViewById(R.id.textMsgIndex)).setText(String.valueOf(sync));
                ((CheckBox) frameItem.findViewById(R.id.checkAck)).setChecked(ack);
                ((TextView) frameItem.findViewById(R.id.textResend)).setText(String.valueOf(resend));
                ((TextView) frameItem.findViewById(R.id.textRelay)).setText(String.valueOf(relay));
                this.msgList.addView(frameItem);
                // Each frame posts its own mode-1 task. onDestroy removes only scrollTask, so
                // these stay pending.
                this.activity.handler.postDelayed(new MonitorTask(this, 1), 200L);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onRefresh() {
        // Removes every row after the first child of each list, which keeps the two lists aligned.
        this.deviceIdList.removeViews(1, this.deviceIdList.getChildCount() - 1);
        this.msgList.removeViews(1, this.msgList.getChildCount() - 1);
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.loadOnCreate = false;
        // These names are indexed by the low nibble of dev_stat in onMessage.
        this.modeNames = getResources().getStringArray(R.array.conwin_rf_mode_name);
        // The fragment must be hosted by ActivityMain, or this cast throws ClassCastException.
        this.activity = (ActivityMain) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_lora_monitor, viewGroup, false);
        this.scrollMessage = inflate.findViewById(R.id.scrollMessage);
        this.deviceIdList = inflate.findViewById(R.id.deviceIdList);
        this.msgList = inflate.findViewById(R.id.msgList);
        // Starts the repeating dpt 5 task; onDestroy later sends dpt 0 and removes it.
        this.activity.handler.post(this.scrollTask);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Sends the stop command and drops the pending scrollTask. MonitorTask always reposts this
        // same object, so one removeCallbacks ends the loop.
        this.activity.sendIfConnected("dpt 0", false);
        this.activity.handler.removeCallbacks(this.scrollTask);
    }
}
