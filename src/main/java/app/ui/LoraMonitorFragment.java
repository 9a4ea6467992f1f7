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

/**
 * Live monitor of received frames. Each frame adds one row to deviceIdList and one to msgList, so
 * the two lists stay in step by position.
 */
public class LoraMonitorFragment extends BaseConfigFragment {
    public ActivityMain activity;
    public ScrollView scrollMessage;
    public LinearLayout deviceIdList;
    public LinearLayout msgList;
    public String[] modeNames;
    public final MonitorTask scrollTask = new MonitorTask(this, 0);

    @Override
    public final void onMessage(String str) {
        String substring;
        boolean z;
        String str2;
        String str3;
        StorageUtils.logInfo("FragmentLoraMonitor", "onReceiveSerialLine %s", new Object[]{str});
        // Only lines with the frame prefix and a JSON body are handled; all other lines are
        // ignored.
        if (str.startsWith("recv lora frame ") && str.indexOf("{") > 0) {
            String substring2 = str.substring(str.indexOf("{"));
            try {
                JSONObject jSONObject = new JSONObject(substring2);
                // The first five characters of tid, and of dst_tid below, are dropped before
                // display.
                String substring3 = jSONObject.getString("tid").substring(5);
                int i = jSONObject.getInt("rssi");
                // A frame with rssi above 5 is dropped before any row is added. For example, -90
                // is shown and 6 is not.
                if (i > 5) {
                    return;
                }
                int i2 = jSONObject.getInt("snr");
                String string = jSONObject.isNull("batt") ? "" : String.valueOf(jSONObject.getInt("batt"));
                int i3 = jSONObject.getInt("sync");
                if (jSONObject.isNull("dev_stat")) {
                    // Without dev_stat, ack comes from the ack field and the mode column stays
                    // blank.
                    z = jSONObject.getInt("ack") != 0;
                    substring = "";
                } else {
                    // Low nibble: mode index, bit 6: ack
                    int parseRadix = AppUtils.parseRadix(16, jSONObject.getString("dev_stat"));
                    String[] strArr = this.modeNames;
                    // Example: dev_stat "43" is 0x43 = 67, giving mode index 3 with ack set. An
                    // index past the end of modeNames shows blank.
                    int i4 = parseRadix & 15;
                    substring = i4 < strArr.length ? strArr[i4] : "";
                    z = (parseRadix & 64) != 0;
                }
                if (!jSONObject.isNull("dst_tid")) {
                    str3 = jSONObject.getString("dst_tid").substring(5);
                    str2 = substring;
                } else {
                    str2 = substring;
                    str3 = "";
                }
                // High nibble: relay count, low nibble: resend count
                int parseRadix2 = AppUtils.parseRadix(16, jSONObject.getString("cnt"));
                // Example: cnt "21" is 0x21 = 33, giving relay 2 and resend 1.
                int i5 = parseRadix2 >> 4;
                int i6 = parseRadix2 & 15;
                LayoutInflater layoutInflater = getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.lora_device_id_list_item, (ViewGroup) null);
                ((TextView) inflate.findViewById(R.id.textDeviceId)).setText(substring3);
                this.deviceIdList.addView(inflate);
                LayoutInflater layoutInflater2 = getLayoutInflater();
                View inflate2 = layoutInflater2.inflate(R.layout.lora_frame_list_item, (ViewGroup) null);
                ((TextView) inflate2.findViewById(R.id.textDeviceType)).setText(str2);
                ((TextView) inflate2.findViewById(R.id.textDstDeviceID)).setText(str3);
                ((TextView) inflate2.findViewById(R.id.textRssi)).setText(String.valueOf(i));
                ((TextView) inflate2.findViewById(R.id.textSnr)).setText(String.valueOf(i2));
                ((TextView) inflate2.findViewById(R.id.textBatt)).setText(string);
                ((TextView) inflate2.findViewById(R.id.textMsgIndex)).setText(String.valueOf(i3));
                ((CheckBox) inflate2.findViewById(R.id.checkAck)).setChecked(z);
                ((TextView) inflate2.findViewById(R.id.textResend)).setText(String.valueOf(i6));
                ((TextView) inflate2.findViewById(R.id.textRelay)).setText(String.valueOf(i5));
                this.msgList.addView(inflate2);
                // Each frame posts its own mode-1 task. t removes only scrollTask, so these stay
                // pending.
                this.activity.handler.postDelayed(new MonitorTask(this, 1), 200L);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears both lists except their first child, and always reports true.
     */
    @Override
    public final boolean isSupported() {
        this.deviceIdList.removeViews(1, this.deviceIdList.getChildCount() - 1);
        this.msgList.removeViews(1, this.msgList.getChildCount() - 1);
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // modeNames must be loaded before any frame arrives, because onMessage indexes into it.
        this.loadOnCreate = false;
        this.modeNames = getResources().getStringArray(R.array.conwin_rf_mode_name);
        this.activity = (ActivityMain) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_lora_monitor, viewGroup, false);
        this.scrollMessage = (ScrollView) inflate.findViewById(R.id.scrollMessage);
        this.deviceIdList = (LinearLayout) inflate.findViewById(R.id.deviceIdList);
        this.msgList = (LinearLayout) inflate.findViewById(R.id.msgList);
        // Starts the repeating dpt 5 task; t later sends dpt 0 and removes it.
        this.activity.handler.post(this.scrollTask);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.activity.sendIfConnected("dpt 0", false);
        this.activity.handler.removeCallbacks(this.scrollTask);
    }
}
