/*
 * Edits a list of 256 relay TIDs plus an enable flag. onCreateView builds the fields four to a
 * row. onValueReceive fills them from the device config, showing each eight-character TID with
 * dashes. collectConfig normalises what the user typed, rejects duplicates, strips the dashes
 * again and writes the enable flag and the "rl" keys together in one writeConfig call.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.StorageUtils;
import com.conwin.songjian.otgserialconfig.R;
import data.ParamMap;
import app.common.KeyUtil;

/**
 *
 * <p>
 * 中继 TID 列表
 *
 */
public class RelayTidFragment extends BaseConfigFragment
{
    /**
     * Indexed the same as the device slots, from 0 to 255. Users see them numbered from 1.
     */
    public final TextView[] tidViews = new TextView[256];
    public CheckBox relayEnableCheck;
    /**
     * When true, the next onValueReceive is skipped once and the flag resets.
     */
    public boolean ignoreNextUpdate = false;

    @Override
    public void onValueReceive()
    {
        if (ignoreNextUpdate)
        {
            ignoreNextUpdate = false;
        }
        else
        {
            String enable = readFirstValue("relay_list_enable");
            // Any non-zero decimal value checks the box.
            relayEnableCheck.setChecked(AppUtils.parseRadix(10, enable == null ? "" : enable) != 0);
            for (int i = 0; i < tidViews.length; i++)
            {
                String tid = readFirstValue(KeyUtil.indexedKey(i, "rl"));
                if (tid == null)
                {
                    tid = "";
                }
                // Only the first eight characters are kept, grouped 3-2-3, so "12345678" shows as
                // "123-45-678". Shorter values show as blank.
                if (tid.length() >= 8)
                {
                    tid = tid.substring(0, 3) + "-" + tid.substring(3, 5) + "-" + tid.substring(5, 8);
                }
                else
                {
                    tid = "";
                }
                tidViews[i].setText(tid);
            }
        }
    }

    @Override
    public final void collectConfig()
    {
        ignoreNextUpdate = false;
        ParamMap map = new ParamMap();
        map.put("relay_list_enable", relayEnableCheck.isChecked() ? "1" : "0");
        String[] tids = new String[256];
        for (int i = 0; i < tidViews.length; i++)
        {
            String tid = tidViews[i].getText().toString().toUpperCase();

            if (tid.length() == 8)
            {
                tid = formatTid(tid);
            }

            // A TID starting with the brand prefix loses its first five characters.
            if (tid.startsWith(getBrandPrefix()))
            {
                tid = tid.substring(5);
            }
            // The normalised text is written back to the view, so the user sees what was checked.
            tidViews[i].setText(tid);
            tids[i] = tid;
        }

        for (int i = 0; i < tidViews.length; i++)
        {
            if (!tids[i].isEmpty())
            {
                // 检测是否相同
                for (int j = i + 1; j < tidViews.length; j++)
                {
                    // The first duplicate found stops the save with a dialog naming both 1-based
                    // slots, and nothing is written.
                    if (tids[i].equals(tids[j]))
                    {
                        String message = String.format(getString(R.string.relay_tid_equal), i + 1, tids[i], j + 1);
                        AlertDialog dialog = new AlertDialog.Builder(host)
                                .setTitle(R.string.tips)
                                .setMessage(message)
                                .setPositiveButton(R.string.ok, null)
                                .create();
                        dialog.show();
                        return;
                    }
                }
            }
            String tid = tids[i];
            // Reverses the dashed form: "123-45-678" becomes "12345678". Any non-empty text
            // shorter than ten characters becomes empty.
            tid = tid.length() >= 10 ? tid.substring(0, 3) + tid.substring(4, 6) + tid.substring(7, 10) : "";
            if (!tids[i].isEmpty() && tid.isEmpty())
            {
                // Text that could not be converted is cleared in the view, matching the empty
                // value sent for that slot.
                tidViews[i].setText("");
            }
            StorageUtils.logInfo("FragmentRelayTidList", "tid %d %s", i, tid);
            map.put("rl" + i, tid);
        }

        writeConfig(map, false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_relay_tid, container, false);

        ignoreNextUpdate = false;
        relayEnableCheck = root.findViewById(R.id.checkRelayListEnable);
        ViewGroup indexList = root.findViewById(R.id.indexList);
        ViewGroup tidList = root.findViewById(R.id.relayTidList);
        // 256 / 4 gives 64 rows. Each row's label shows its first slot number: 1, 5, 9 and so on.
        for (int i = 0; i < tidViews.length/4; i++)
        {
            View view = inflater.inflate(R.layout.index_list_item, null);
            TextView textSerial = view.findViewById(R.id.textSerial);
            textSerial.setText(String.valueOf(i*4 + 1));
            indexList.addView(view);

            view = inflater.inflate(R.layout.relay_tid_list_item, null);

            tidViews[i*4] = view.findViewById(R.id.editRelayTID0);
            tidViews[i*4 + 1] = view.findViewById(R.id.editRelayTID1);
            tidViews[i*4 + 2] = view.findViewById(R.id.editRelayTID2);
            tidViews[i*4 + 3] = view.findViewById(R.id.editRelayTID3);
            tidList.addView(view);
        }

        for (int i = 0; i < tidViews.length; i++)
        {
            tidViews[i].setOnClickListener(new ItemClickListener(this, i, 2));
        }

        return root;
    }

    @Override
    public final void applyModel(String prefix)
    {
    }
}
