/*
 * Edits per-event voice settings for 32 events and an account voice, building one row per event in
 * onCreateView. onValueReceive fills every voice spinner with a shared list built from the
 * device's custom_vc values, then restores selections and parameters. collectConfig writes the
 * selected positions and parameter text back through writeConfig. Spinner positions are stored as
 * decimal strings, so the order of the voice list decides what each stored number means.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.AppUtils;

import com.conwin.songjian.otgserialconfig.R;

import data.ParamMap;

import java.util.ArrayList;

import app.common.KeyUtil;

public class EventVoiceFragment extends BaseConfigFragment
{
    /**
     * The event page looks the same for every model.
     */
    @Override
    public final void applyModel(String model) {}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, android.os.Bundle savedInstanceState)
    {
        final var view = inflater.inflate(R.layout.fragment_event_voice, parent, false);

        LinearLayout indexLayout = view.findViewById(R.id.indexList);
        LinearLayout channelLayout = view.findViewById(R.id.itemList);
        accountSpinner = view.findViewById(R.id.spinnerUserNameVoice);

        // One adapter is shared by every event-type spinner, so all rows offer the same choices in
        // the resource's order.
        var eventTypeAdapter = ArrayAdapter.createFromResource(host, R.array.event_voice_types, android.R.layout.simple_spinner_item);
        eventTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // one index row and one event row per event
        for (int i = 0; i < events.length; ++i)
        {
            // Index labels count from 1, matching the numbers shown in the voice list.
            View index = inflater.inflate(R.layout.index_list_item, null);
            ((TextView)index.findViewById(R.id.textSerial)).setText(String.valueOf(i+1));
            indexLayout.addView(index);


            View item = inflater.inflate(R.layout.event_voice_item, null);
            events[i] = item.findViewById(R.id.spinnerEventVoice);
            eventTypes[i] = item.findViewById(R.id.spinnerEventType);
            eventTypes[i].setAdapter(eventTypeAdapter);
            parameters[i] = item.findViewById(R.id.editEventParam);
            channelLayout.addView(item);
        }

        return view;
    }

    @Override
    public final void collectConfig()
    {
        var cfg = new ParamMap();
        KeyUtil.putSpinner(accountSpinner,cfg,"acct_voice");
        for (int i = 0; i < events.length; ++i)
        {
            // Each value is the selected position as text, not the item label.
            cfg.put(KeyUtil.indexedKey(i,"event_voice_voice"),String.valueOf(events[i].getSelectedItemPosition()));
            cfg.put("event_voice_type" + i,String.valueOf(eventTypes[i].getSelectedItemPosition()));
            cfg.put("event_voice_param" + i,parameters[i].getText().toString());
        }
        writeConfig(cfg,false);
    }

    @Override
    public void onValueReceive()
    {
        // voice choices: "none" followed by the device's custom voices
        var customVcList = new ArrayList<>();
        // Position 0 means no voice, and position k shows custom voice k-1 as "k: name". For
        // example, a custom_vc at index 2 named Door appears at position 3 as "3: Door".
        customVcList.add(getString(R.string.none));

        for (int i = 0; i < events.length; ++i)
        {
            // A missing custom_vc still adds an entry with an empty name, so positions stay
            // aligned with the device numbering.
            String v = "";
            String key = KeyUtil.indexedKey(i,"custom_vc");
            String kv = readFirstValue(key);
            if (kv != null)
            {
                v = kv;
            }
            customVcList.add(String.format("%d: %s",(i+1),v));
        }

        var adapter = new ArrayAdapter(host, android.R.layout.simple_spinner_item, customVcList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is attached before the saved position is applied, so the selection indexes
        // into this list.
        accountSpinner.setAdapter(adapter);

        var kv = readFirstValue( "acct_voice");
        AppUtils.setSpinnerSelection(accountSpinner,AppUtils.parseRadix(10,kv == null ? "" : kv));

        for (int i = 0; i < events.length; ++i)
        {
            events[i].setAdapter(adapter);

            kv = readFirstValue("event_voice_voice" + i);
            AppUtils.setSpinnerSelection(events[i],AppUtils.parseRadix(10,kv == null ? "" : kv));

            kv = readFirstValue("event_voice_type" + i);
            AppUtils.setSpinnerSelection(eventTypes[i],AppUtils.parseRadix(10,kv == null ? "" : kv));

            String key = KeyUtil.indexedKey(i,"event_voice_param");
            kv = readFirstValue(key);
            parameters[i].setText(kv != null ? kv : "");
        }
    }

    public Spinner accountSpinner;
    /**
     * 32 rows; onCreateView fills these arrays, and onValueReceive and collectConfig walk all of
     * them.
     */
    public final EditText[] parameters = new EditText[32];
    public final Spinner[] eventTypes = new Spinner[32];
    public final Spinner[] events = new Spinner[32];
}
