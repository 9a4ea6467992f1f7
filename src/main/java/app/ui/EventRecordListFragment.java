/*
 * Shows the saved event record files as a swipe-menu list inside ActivityEventRecordViewer.
 * onCreate takes the host activity, and onCreateView builds the list and starts BackgroundTask 4
 * through the viewer. DataTask kind 21 later refills records from that load and refreshes adapter.
 * onResume resets the viewer's shared title bar each time the list comes back on screen.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.conwin.songjian.otgserialconfig.ActivityEventRecordViewer;
import com.conwin.songjian.otgserialconfig.R;

import java.util.ArrayList;

/**
 * Lists event record files. Swipe menu actions, item clicks and the background load are wired up
 * when the view is built.
 */
public class EventRecordListFragment extends androidx.fragment.app.Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_record_list, container, false);
        listView = view.findViewById(R.id.listEventRecord);
        listView.setAdapter(adapter);
        // Separate handler instances are used for creating the menu and for handling menu clicks.
        listView.setMenuCreator(new RecordSwipeHandler(this));
        listView.setOnMenuItemClickListener(new RecordSwipeHandler(this));
        listView.setOnItemClickListener(new app.event.ItemClickListener(3, this));
        // viewer must already be set by onCreate, or this call throws a NullPointerException.
        viewer.runInBackground(new BackgroundTask(4, this));
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        viewer = (ActivityEventRecordViewer) getActivity();
    }

    public ActivityEventRecordViewer viewer;
    public SwipeMenuListView listView;
    /**
     * Kept as one list object for the fragment's life, because DataTask kind 21 refills it in
     * place rather than replacing it.
     */
    public ArrayList<EventRecordFile> records = new ArrayList<>();
    /**
     * The adapter is created with the fragment, before any view exists. records is filled later.
     */
    public final FileListAdapter adapter = new FileListAdapter(0, this);

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen restores this list's title,
        // clears the info text and shows the refresh icon.
        viewer.titleText.setText(getString(R.string.record_list));
        viewer.infoText.setText("");
        viewer.refreshImage.setVisibility(View.VISIBLE);
    }
}
