/*
 * Finds the title, info and refresh views, then wires the back image and the refresh image to one
 * EventViewerBackListener class, with mode 0 for back and mode 1 for refresh. It places an
 * EventRecordListFragment in frameMain.
 */
package com.conwin.songjian.otgserialconfig;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.ui.EventRecordListFragment;
import app.ui.EventViewerBackListener;

/**
 * Lists the event record files saved in the storage folder (EventRecordListFragment). Tapping a file
 * shows its records in place of the list; back returns to the list, then leaves the viewer.
 */
public class ActivityEventRecordViewer extends BaseActivity {
    public EventRecordListFragment listFragment;
    public TextView titleText;
    public TextView infoText;
    /**
     * Reloads the file list. The list shows it while it is on screen.
     */
    public View refreshImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_record_viewer);
        setEdgeToEdge(R.id.layoutMain);
        titleText = findViewById(R.id.textTitle);
        infoText = findViewById(R.id.textInfo);
        refreshImage = findViewById(R.id.imageRefresh);
        // One listener class serves both buttons, and the int picks which action runs.
        findViewById(R.id.imageBack).setOnClickListener(new EventViewerBackListener(this, 0));
        refreshImage.setOnClickListener(new EventViewerBackListener(this, 1));
        listFragment = new EventRecordListFragment();
        // replace without addToBackStack, so the list is the frame's base content, not a back
        // stack entry.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameMain, listFragment)
                .commit();
    }
}
