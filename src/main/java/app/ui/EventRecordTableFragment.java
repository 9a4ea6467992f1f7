/*
 * Shows a list of event records in a plain ListView built in code. Its owner supplies records and
 * an optional task, which starts once the host activity is created.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * The child fragment that lists event records, one item_event_record row each through
 * MultiTypeListAdapter type 1. Its owner sets records and calls adapter.notifyDataSetChanged();
 * task, when set, runs once the list exists, so a record read it starts has a list to land in.
 */
public class EventRecordTableFragment extends Fragment {
    public List<EventRecord> records;
    public final MultiTypeListAdapter adapter = new MultiTypeListAdapter(1, this);
    public FragmentActivity host;
    public Runnable task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host is taken here because onCreateView needs it as the ListView context.
        host = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(host);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null task is skipped. A set task runs on the UI thread, which is where this callback
        // is delivered.
        if (task != null) {
            task.run();
        }
    }
}
