/*
 * Handles clicks on a back control of the event record viewer, with the action fixed by the mode
 * given at construction. Mode 0 performs the viewer's normal back action.
 */
package app.ui;

import android.view.View;

import com.conwin.songjian.otgserialconfig.ActivityEventRecordViewer;

public final class EventViewerBackListener implements View.OnClickListener {
    public final ActivityEventRecordViewer viewer;
    public final int mode;

    public EventViewerBackListener(ActivityEventRecordViewer viewer, int mode) {
        this.mode = mode;
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: viewer.onBackPressed(); break;
            default: {
                // Any mode other than 0 runs a BackgroundTask with code 4 for the list fragment,
                // through the viewer's runInBackground.
                viewer.listFragment.viewer.runInBackground(new BackgroundTask(4, viewer.listFragment));
            }
        }
    }
}
