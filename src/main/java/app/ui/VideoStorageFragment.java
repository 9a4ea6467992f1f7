/*
 * Shows and edits video storage settings and hard disk status. onValueReceive sets the alignment
 * and channel spinners from the config. When the host is ActivityMain, it then sends a
 * storage_state query and sets awaitingStorageState, so the next onReceiveConfig reply is parsed
 * as disk info instead of going to the base class. collectConfig writes the two spinner choices
 * back.
 */
package app.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.listener.ClickListener;
import app.util.AppUtils;
import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;
import data.ParamMap;
import data.StringLookup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>
 * HD storage
 *
 */
public class VideoStorageFragment extends BaseConfigFragment
{
    /**
     * Kept in the same order as hdViewIds. Index i of each names the value and the view it fills.
     */
    public static final String[] HD_KEYS = new String[]{"hd_model", "hd_size", "hd_free", "hd_status",};
    /**
     * The alignment choices. The config stores the chosen text itself, not its index.
     */
    public static final ArrayList ALIGN_OPTIONS = new ArrayList(Arrays.asList("5", "10", "15", "30", "60"));
    public final TextView[] hdViews = new TextView[HD_KEYS.length];
    public final int[] hdViewIds = new int[]{R.id.textHdModel, R.id.textHdSize, R.id.textHdFree, R.id.textHdStatus,};
    public Spinner alignSpinner;
    public Spinner channelSpinner;
    /**
     * Makes the next onReceiveConfig reply count as the disk status, and makes onValueReceive
     * ignore updates until that reply arrives.
     */
    public boolean awaitingStorageState;
    /**
     * Disk device name from the last status reply. It is empty until one arrives or when the reply
     * lacks "hd_dev".
     */
    public String hdDevice = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_video_storage, container, false);
        for (int i = 0; i < hdViews.length; i++)
        {
            hdViews[i] = view.findViewById(hdViewIds[i]);
        }
        view.findViewById(R.id.buttonFormatHd)
                .setOnClickListener(new ClickListener(16, this));
        alignSpinner = view.findViewById(R.id.spinnerVideoRecordAlign);
        ArrayAdapter adapter = new ArrayAdapter(host,
                android.R.layout.simple_spinner_item, 0, ALIGN_OPTIONS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alignSpinner.setAdapter(adapter);
        channelSpinner = view.findViewById(R.id.spinnerVideoRecordChannel);
        adapter = ArrayAdapter.createFromResource(host, R.array.video_channel,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(adapter);

        return view;
    }

    @Override
    public void onValueReceive()
    {
        if (!awaitingStorageState)
        {
            String align = readFirstValue("video_record_align");
            if (align == null)
            {
                align = "";
            }
            // A value that is not in the list gives -1, which is clamped to 0, the first option
            // "5".
            int selection = ALIGN_OPTIONS.indexOf(align);
            int max = alignSpinner.getCount() - 1;
            if (selection > max)
            {
                selection = max;
            }
            else if (selection < 0)
            {
                selection = 0;
            }
            AppUtils.setSpinnerSelection(alignSpinner, selection);
            String ch = readFirstValue("video_record_ch");
            if (ch == null)
            {
                ch = "";
            }
            // The config channel is 1-based. For example "3" selects position 2, and out-of-range
            // results are clamped to the list bounds.
            selection = AppUtils.parseRadix(10, ch) - 1;
            max = channelSpinner.getCount() - 1;
            if (selection > max)
            {
                selection = max;
            }
            else if (selection < 0)
            {
                selection = 0;
            }
            AppUtils.setSpinnerSelection(channelSpinner, selection);
            if (host instanceof ActivityMain)
            {
                Log.i("FragmentVideoStorage", "get storage_state");
                // Set before sending, so the reply cannot arrive unclaimed.
                awaitingStorageState = true;
                ActivityMain activity = (ActivityMain) host;
                activity.sendIfConnected("/conwin/sys/bin/conwin_stat storage_state", false);
            }
        }
    }

    @Override
    public final void onReceiveConfig(String res)
    {
        if (awaitingStorageState)
        {
            awaitingStorageState = false;
            // The reply is split into key/value pairs on ":". Any missing key shows as empty text.
            StringLookup map = AppUtils.parseKeyValues(res, ":");
            for (int i = 0; i < hdViews.length; i++)
            {
                hdViews[i].setText((CharSequence) map.getOrDefault(HD_KEYS[i], ""));
            }
            hdDevice = (String) map.getOrDefault("hd_dev", "");
        }
        else
        {
            super.onReceiveConfig(res);
        }
    }

    @Override
    public final void applyModel(String prefix)
    {
    }

    @Override
    public final void collectConfig()
    {
        ParamMap map = new ParamMap();
        int selection = alignSpinner.getSelectedItemPosition();
        map.put("video_record_align", (String) ALIGN_OPTIONS.get(selection));
        selection = channelSpinner.getSelectedItemPosition();
        // Turns the 0-based position back into the 1-based channel that onValueReceive reads.
        map.put("video_record_ch", String.valueOf(selection + 1));
        // The second argument to writeConfig depends on whether the model is recognised by
        // DeviceModels.
        writeConfig(map, DeviceModels.isSupportedModel(host.getModel()));
    }
}
