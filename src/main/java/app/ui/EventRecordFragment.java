/*
 * Shows the device's event log in a table, reads it back on request, and handles the answer to a
 * clear request. requestRecords sends a log command chosen by device model and sets
 * awaitingRecords. onReceiveConfig then parses the reply line by line through buildRecord, which
 * names each CID using the map loaded from the cid.txt asset in onCreate. The rows go to the
 * nested EventRecordTableFragment. A reply that arrives while clearDialog is open is read as the
 * result of a clear instead, and awaitingRecords is checked first.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;
import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;
import data.ParamMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <p>
 * 设备事件记录
 *
 */
public class EventRecordFragment extends BaseConfigFragment
{
    /**
     * CID code to display texts, filled once in onCreate. If the asset fails to load it stays
     * empty, and every record then falls back to the unknown-CID text.
     */
    public final java.util.HashMap<String, CidEntry> cidNames = new java.util.HashMap<>();
    public ActivityMain activity;
    public ArrayList records;
    public ArrayList savedFiles;
    public File recordDir;
    public EventRecordTableFragment recordFragment;
    /**
     * Routes the next onReceiveConfig reply to record parsing. It is set only after a send
     * succeeds, so a failed send cannot leave it stuck.
     */
    public boolean awaitingRecords = false;
    /**
     * While non-null, a reply that is not a record list is treated as the outcome of a clear
     * request.
     */
    public AlertDialog clearDialog;
    public String account;

    /**
     * Replies that contain neither "clear success" nor "clear fail" leave the clear dialog open
     * and unchanged.
     */
    @Override
    public final void onReceiveConfig(String res)
    {
        if (awaitingRecords)
        {
            // Cleared before parsing, so only the first reply after a request is taken as the
            // record list.
            awaitingRecords = false;
            if (res.contains("Unknown command"))
            {
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.tips)
                        .setMessage(R.string.firmware_version_not_support_export_record)
                        .setPositiveButton(R.string.ok, null)
                        .create();
                dialog.show();
            }
            else
            {
                String[] ss = res.split("\n");
                // Always a fresh list, so the table never mixes rows from two readings.
                records = new ArrayList();
                for (String s : ss)
                {
                    Log.i("EventRecordDevFragment", s);
                    String[] split = s.split(",");
                    // An "acct" line carries the account and adds no row. An empty line splits to
                    // one empty field and is skipped by every branch.
                    if (split[0].equals("acct"))
                    {
                        account = split[1];
                    }
                    else if (split.length == 4)
                    {
                        // A four-field line packs the event code as the first character of the
                        // second field and the CID as the rest. For "x,E130,01,002" this gives
                        // code 'E', cid "130", group "01" and partition "002".
                        char code = split[1].toCharArray()[0];
                        String cid = split[1].substring(1);
                        EventRecord record = buildRecord(split[0], " ", code, cid, split[2], split[3]);
                        records.add(record);
                    }
                    else if (split.length == 2)
                    {
                        String log = split[1];
                        // Two-field lines of any other length are dropped.
                        if (log.length() == 12)
                        {
                            // The fixed-width log is split by position. For "001130010020", index
                            // 2 is '1', so the type is 'E', the cid is "130", the group is "01"
                            // and the partition is "002".
                            char eventType = log.toCharArray()[2] == '1' ? 'E' : 'R';
                            String cid = log.substring(3, 6);
                            String groupNum = log.substring(6, 8);
                            String partition = log.substring(8, 11);
                            EventRecord record = buildRecord(split[0], log, eventType, cid, groupNum, partition);
                            records.add(record);
                        }
                    }
                }
                activity.showMessage(getString(R.string.event_record) + " " + records.size() + getString(R.string.line));
                // The list is handed over by reference, so the table shows exactly the rows
                // counted in the message above.
                recordFragment.records = records;
                recordFragment.adapter.notifyDataSetChanged();
            }
        }
        else if (clearDialog != null)
        {
            if (res.contains("Unknown command"))
            {
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.tips)
                        .setMessage(R.string.not_support_clear_event)
                        .setPositiveButton(R.string.ok, null)
                        .create();
                dialog.show();
                clearDialog.dismiss();
                clearDialog = null;
            }
            else
            {
                if (res.contains("clear success"))
                {
                    clearDialog.dismiss();
                    clearDialog = null;
                }
                else if (res.contains("clear fail"))
                {
                    clearDialog.dismiss();
                    clearDialog = null;
                    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.tips)
                            .setMessage(R.string.clear_event_fail)
                            .setPositiveButton(R.string.ok, null)
                            .create();
                    dialog.show();
                }
            }
        }
    }

    @Override
    public final boolean onRefresh()
    {
        // While a reading is still in progress, only a notice is shown and no second request is
        // sent.
        if (awaitingRecords)
        {
            activity.showMessage(R.string.reading_record);
        }
        else
        {
            // The table is emptied before the new request, so stale rows are not shown while the
            // device answers.
            records = null;
            recordFragment.records = null;
            recordFragment.adapter.notifyDataSetChanged();
            requestRecords(true);
        }
        return true;
    }

    public final EventRecord buildRecord(String timeText, String address, char eventType, String cid, String groupNum, String partition)
    {
        // Only the first four characters are read as a decimal year. For example, "2014..." is
        // below 2015 and is shown as unsynchronised time.
        if (AppUtils.parseRadix(10, timeText.substring(0, 4)) < 2015)
        {
            timeText = getString(R.string.unsync_time);
        }
        CidEntry cidEntry = (CidEntry) cidNames.getOrDefault(cid, null);
        String event;
        if (cidEntry != null)
        {
            // zh with country CN keeps textDefault, while zh with any other country uses textCn.
            // en and tr pick their own texts, and other languages keep the default.
            Locale locale = host.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            event = cidEntry.textDefault;
            if (language.equals("zh"))
            {
                if (!country.equals("CN"))
                {
                    event = cidEntry.textCn;
                }
            }
            else if (language.equals("en"))
            {
                event = cidEntry.textEn;
            }
            else if (language.equals("tr"))
            {
                event = cidEntry.textTr;
            }
            // Entries in the disarm/arming category get the disarm suffix for type 'E' and the
            // arming suffix otherwise. Any other entry with a type other than 'E' gets the restore
            // suffix.
            if (cidEntry.category.equals(getString(R.string.disarm_arming)))
            {
                event += getString(eventType == 'E' ? R.string.disarm : R.string.arming);
            }
            else if (eventType != 'E')
            {
                event += getString(R.string.restore);
            }
        }
        else
        {
            // An unmapped CID shows the type and code after the unknown label, for example the
            // prefix plus "E999".
            event = getString(R.string.unknown_cid) + eventType + cid;
        }
        return new EventRecord(timeText, address, event, groupNum, partition);
    }

    public final void requestRecords(boolean toast)
    {
        // The model decides between the stat command and the older "export" command. The reply
        // format is handled by the same parser either way.
        String cmd = DeviceModels.isSupportedModel(host.getModel()) ? "/conwin/sys/bin/conwin_stat print_log event" : "export";
        if (activity.sendIfConnected(cmd, toast))
        {
            awaitingRecords = true;
            activity.showMessage(getString(R.string.event_record) + " " + getString(R.string.reading_record_title));
        }
    }


    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        activity = (ActivityMain) this.host;
        // This fragment does not load its config automatically on create. Records are fetched by
        // refresh and the resume task instead.
        loadOnCreate = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("cid.txt"))))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                String[] fields = line.split("----");
                // Lines with fewer than six "----"-separated fields are ignored. Fields 1 to 5
                // fill the CidEntry in order.
                if (fields.length >= 6)
                {
                    cidNames.put(fields[0], new CidEntry(fields[1], fields[2], fields[3], fields[4], fields[5]));
                }
            }
            Log.i("EventRecordDevFragment", "cid code map size " + cidNames.size());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_event_record_dev, container, false);
        recordFragment = (EventRecordTableFragment) Fragment.instantiate(activity,
                EventRecordTableFragment.class.getName());
        // The table owns a task bound back to this fragment, so the table can call into it.
        recordFragment.task = new EventRecordTask(this, 1);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameRecord, recordFragment);
        transaction.commit();
        // Each button shares one listener type, and the index selects the action: 0 refresh, 1
        // save, 2 open, 3 clear.
        view.findViewById(R.id.buttonRefresh).setOnClickListener(new EventRecordClickListener(this, 0));
        view.findViewById(R.id.buttonSave).setOnClickListener(new EventRecordClickListener(this, 1));
        view.findViewById(R.id.buttonOpen).setOnClickListener(new EventRecordClickListener(this, 2));
        view.findViewById(R.id.buttonClear).setOnClickListener(new EventRecordClickListener(this, 3));
        return view;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        Log.i("EventRecordDevFragment", "onResume");
        // Runs on every resume, not only the first, in the host's background runner.
        activity.runInBackground(new EventRecordTask(this, 0));
    }
}
