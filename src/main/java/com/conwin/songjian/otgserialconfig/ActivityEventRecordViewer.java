package com.conwin.songjian.otgserialconfig;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.ui.EventRecordFragment2;
import app.ui.EventViewerBackListener;

/**
 * Lists the event record files saved in the storage folder (EventRecordFragment2). Tapping a file
 * shows its records in place of the list; back returns to the list, then leaves the viewer.
 */
public class ActivityEventRecordViewer extends BaseActivity {
    public EventRecordFragment2 listFragment;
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
        findViewById(R.id.imageBack).setOnClickListener(new EventViewerBackListener(this, 0));
        refreshImage.setOnClickListener(new EventViewerBackListener(this, 1));
        listFragment = new EventRecordFragment2();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameMain, listFragment)
                .commit();
    }
}
