/*
 * Shows and edits up to 32 sensor channels and four last-registered addresses, with controls for
 * changing a sensor's RTU address. onCreateView fills the parallel per-channel view arrays, where
 * entry i of every array belongs to channel i and to the device keys built from index i.
 * onValueReceive and collectConfig walk those arrays, and applyModel only hides rows without
 * shrinking them. onCreate loads typeNames, which onValueReceive uses to label each channel's
 * type.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.AppUtils;

import com.conwin.songjian.otgserialconfig.R;

import data.ParamMap;

import app.listener.ClickListener;

import app.common.KeyUtil;

// Sensor channel editor:
//   onCreateView: inflate fragment_sensor, build 32-row channel editor + 4 last-address rows + modify-address controls
//   onValueReceive: read device values (sa,sm,ss,sl,sp,sv,smin,smax,sz,st,sr) per channel and lsa per last address
//   collectConfig: write sa,sm,ss,smin,smax,sz,st,sr per channel
//   onCreate: read analog sensor type names
//   applyModel: show 32 or 16 channels depending on the model

public class SensorFragment extends BaseConfigFragment
{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        final var view = inflater.inflate(R.layout.fragment_sensor,parent,false);
        LinearLayout indexLayout = view.findViewById(R.id.channelNumList);
        LinearLayout channelLayout = view.findViewById(R.id.channelList); // one row per channel

        // A single adapter serves every channel's model spinner and the RTU model spinner, so a
        // stored model number means the same resource entry everywhere.
        var modelAdapter = ArrayAdapter.createFromResource(host,R.array.sensor_model,android.R.layout.simple_spinner_item);
        modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (int i = 0; i < editAddr.length; ++i)
        {
            final var index = (FrameLayout)inflater.inflate(R.layout.index_list_item,null);
            textSerial[i] = index.findViewById(R.id.textSerial);
            // Channel labels start at 0 and use the same i that selects each channel's device
            // keys.
            textSerial[i].setText(String.valueOf(i));
            indexLayout.addView(index);

            final var channelItem = inflater.inflate(R.layout.sensor_list_item,null);
            channelItems[i] = channelItem;
            editAddr[i] = channelItem.findViewById(R.id.editAddr);
            spinnerModel[i] = channelItem.findViewById(R.id.spinnerModel);
            spinnerModel[i].setAdapter(modelAdapter);
            editSub[i] = channelItem.findViewById(R.id.editSub);
            textOnline[i] = channelItem.findViewById(R.id.textOnline);
            textType[i] = channelItem.findViewById(R.id.textType);
            textValue[i] = channelItem.findViewById(R.id.textValue);
            editValueMin[i] = channelItem.findViewById(R.id.editValueMin);
            editValueMax[i] = channelItem.findViewById(R.id.editValueMax);
            editZone[i] = channelItem.findViewById(R.id.editZone);

            editTriggerTime[i] = channelItem.findViewById(R.id.editTriggerTime);
            editReportTime[i] = channelItem.findViewById(R.id.editReportTime);
            channelLayout.addView(channelItem);
        }

        final var view3 = (LinearLayout)view.findViewById(R.id.layoutLastAddr);
        for (int i =0; i < editLastAddr.length; ++i)
        {
            var item = (LinearLayout)inflater.inflate(R.layout.sensor_last_addr_list_item,null);
            editLastAddr[i] = item.findViewById(R.id.editLastAddr);
            // Each register button gets its row index, so one listener class can tell the four
            // rows apart.
            item.findViewById(R.id.buttonRegisterAddr).setOnClickListener(new ItemClickListener(this,i,3));

            view3.addView(item);
        }

        editRtuOldAddr = view.findViewById(R.id.editRtuOldAddr);
        editRtuNewAddr = view.findViewById(R.id.editRtuNewAddr);
        spinnerRtuModel = view.findViewById(R.id.spinnerRtuModel);
        spinnerRtuModel.setAdapter(modelAdapter);

        view.findViewById(R.id.buttonModifyAddr).setOnClickListener(new ClickListener(13, this));

        return view;
    }

    @Override
    public void onValueReceive()
    {
        String v;
        for (int i = 0; i < editAddr.length; ++i)
        {
            v = readFirstValue(KeyUtil.indexedKey(i,"sa"));
            editAddr[i].setText(v != null ? v : "");

            v = readFirstValue(KeyUtil.indexedKey(i,"sm"));
            // The model spinner selection is the decimal sm value used directly as a position.
            spinnerModel[i].setSelection(AppUtils.parseRadix(10,v != null ? v : ""));

            v =  readFirstValue(KeyUtil.indexedKey(i,"ss"));
            editSub[i].setText(v != null ? v : "");

            {
                // sl: 0 means offline, otherwise a signal level
                v = readFirstValue("sl" + i);
                int val = AppUtils.parseRadix(10,v != null ? v : "");
                String d = "";
                if (val == 0)
                {
                    d = getString(R.string.offline);
                }
                else
                {
                    // Levels map to negative dBm by (level - 2) * 2, so a level of 40 shows
                    // "-76dBm" and a level of 2 shows "-0dBm".
                    d = "-" + ((val - 2) * 2) + "dBm";
                }
                textOnline[i].setText(d);
                // The online cell takes the online colour for any nonzero level and the offline
                // colour for 0.
                textOnline[i].setBackgroundColor(getResources().getColor(val != 0 ? R.color.online_color : R.color.offline_color));
            }

            {
                // sp: index into typeNames
                v = readFirstValue("sp" + i);
                int val = AppUtils.parseRadix(10,v != null ? v : "");
                // Only the upper bound is checked; a value past the end of typeNames leaves
                // whatever text the cell already had.
                if (val < typeNames.length) textType[i].setText(typeNames[val]);
            }

            // sv is only displayed; like sl and sp it is never written back by collectConfig.
            v = readFirstValue(KeyUtil.indexedKey(i,"sv"));
            textValue[i].setText(v != null ? v : "");

            v =  readFirstValue(KeyUtil.indexedKey(i,"smin"));
            editValueMin[i].setText(v != null ? v : "");

            v =  readFirstValue(KeyUtil.indexedKey(i,"smax"));
            editValueMax[i].setText(v != null ? v : "");

            v =  readFirstValue(KeyUtil.indexedKey(i,"sz"));
            editZone[i].setText(v != null ? v : "");

            v =  readFirstValue(KeyUtil.indexedKey(i,"st"));
            editTriggerTime[i].setText(v != null ? v : "");

            v =  readFirstValue(KeyUtil.indexedKey(i,"sr"));
            editReportTime[i].setText(v != null ? v : "");
        }

        for (int i = 0; i < editLastAddr.length; ++i)
        {
            // The four last-address rows read lsa with indices 0 to 3, independent of the channel
            // count.
            v =  readFirstValue(KeyUtil.indexedKey(i,"lsa"));
            editLastAddr[i].setText(v != null ? v : "");
        }
    }

    @Override
    public final void collectConfig()
    {
        var m = new ParamMap();
        // index always equals i, so row i is written under the keys for channel i.
        var index = 0;
        // All 32 rows are written, including those applyModel has hidden, so hidden channels send
        // whatever their fields last held.
        for (int i = 0; i < editAddr.length; ++i)
        {
            m.put(KeyUtil.indexedKey(index,"sa"),editAddr[i].getText().toString());

            m.put("sm" + index,String.valueOf(spinnerModel[i].getSelectedItemPosition()));

            m.put("ss" + index,editSub[i].getText().toString());

            m.put("smin" + index,editValueMin[i].getText().toString());
            m.put("smax" + index,editValueMax[i].getText().toString());
            m.put("sz" + index,editZone[i].getText().toString());
            m.put("st" + index,editTriggerTime[i].getText().toString());
            m.put("sr" + index,editReportTime[i].getText().toString());

            index += 1;
        }

        writeConfig(m,false);
    }

    @Override
    public final void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);

        // typeNames stays null until this runs, and onValueReceive reads its length for every
        // channel.
        typeNames = getResources().getStringArray(R.array.analog_sensor_types);
    }

    @Override
    public final void applyModel(String model)
    {
        // number of visible channels
        int visibleCount = 16;
        // Membership is a substring test on the list, so "CN4264" and "HB1001" give 32 channels
        // while "CN4208" gives 16. An empty model string is contained in any string and also gives
        // 32.
        if ("CN4264 CN4264B CN4264BE CN4264H CN4264E HB3001 HB1001 CN4216 CN4216P CN4716P".contains(model))
        {
            visibleCount = 32;
        }

        // Hiding works on the parent of each address field together with its index label, so the
        // row and its number appear or disappear as a pair.
        for (int i = 0; i < visibleCount; ++i)
        {
            ((View)editAddr[i].getParent()).setVisibility(View.VISIBLE);
            textSerial[i].setVisibility(View.VISIBLE);
        }

        for (int i = visibleCount; i < editAddr.length; ++i)
        {
            ((View)editAddr[i].getParent()).setVisibility(View.GONE);
            textSerial[i].setVisibility(View.GONE);
        }
    }

    /**
     * The RTU address-change controls are found in onCreateView but read by no method in this
     * class.
     */
    public EditText editRtuOldAddr; // editRtuOldAddr
    public EditText editRtuNewAddr; // editRtuNewAddr
    public Spinner spinnerRtuModel; // spinnerRtuModel
    public String[] typeNames; // analog sensor types resource
    public final TextView[] textSerial = new TextView[32]; // textSerial[]
    /**
     * The array is created as LinearLayout[], so every stored row must be a LinearLayout or the
     * store throws ArrayStoreException.
     */
    public final View[] channelItems = new LinearLayout[32]; // sensor_list_item rows
    public final EditText[] editAddr = new EditText[32]; // editAddr[]
    public final Spinner[] spinnerModel = new Spinner[32]; // spinnerModel[]
    public final EditText[] editSub = new EditText[32]; // editSub[]
    public final TextView[] textOnline = new TextView[32]; // textOnline[]
    public final TextView[] textType = new TextView[32]; // textType[]
    public final TextView[] textValue = new TextView[32]; // textValue[]
    public final EditText[] editValueMin = new EditText[32]; // editValueMin[]
    public final EditText[] editValueMax = new EditText[32]; // editValueMax[]
    public final EditText[] editZone = new EditText[32]; // editZone[]
    public final EditText[] editTriggerTime = new EditText[32]; // editTriggerTime[]
    public final EditText[] editReportTime = new EditText[32]; // editReportTime[]
    /**
     * Only four last-address rows exist, fixed by this array's length.
     */
    public final EditText[] editLastAddr = new EditText[4]; // editLastAddr[]
}
