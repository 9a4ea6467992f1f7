/*
 * Runs one of three jobs on an event record fragment, picked by the mode number: mode 0 loads each
 * file in the event_record storage directory that parses into a record list, mode 1 asks the
 * fragment to request records, and any other mode hashes the fragment's current records and looks
 * for a saved file with the same MD5. The jobs share the fragment's recordDir, savedFiles and
 * records fields, so the lookup only finds files that mode 0 stored earlier.
 */
package app.ui;

import app.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class EventRecordTask implements Runnable {
    public final int mode;
    
    public final EventRecordFragment fragment;

    public EventRecordTask(EventRecordFragment fragment, int type) {
        this.mode = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    File file = StorageUtils.getExternalDir(
                        this.fragment.activity,
                        this.fragment.activity.getStorageDirName() + "/event_record");
                    // Stored even when null, which makes the lookup mode do nothing on a later
                    // run.
                    this.fragment.recordDir = file;
                    if (file != null) {
                        ArrayList<EventRecordFile> list = new ArrayList<>();
                        for (File file2 : file.listFiles()) {
                            // Files for which load returns null are left out of the list.
                            EventRecordFile record = EventRecordFile.load(file2);
                            if (record != null) {
                                list.add(record);
                            }
                        }
                        // Replaces any earlier list rather than adding to it.
                        this.fragment.savedFiles = list;
                    }
                    break;
                }
            case 1:
                this.fragment.requestRecords(false);
                break;
            default:
                {
                    EventRecordFragment eventRecordFragment = this.fragment;
                    // Relies on savedFiles having been filled by mode 0 whenever recordDir
                    // was set.
                    if (eventRecordFragment.recordDir != null) {
                        String md5 = EventRecordFile.computeMd5(
                            eventRecordFragment.records);
                        Iterator<EventRecordFile> records = eventRecordFragment.savedFiles.iterator();
                        EventRecordFile record;
                        // Stops at the first saved file whose MD5 equals the hash; with no match a
                        // BackgroundTask is posted to the UI thread and the method returns early.
                        while (true) {
                            if (records.hasNext()) {
                                record = records.next();
                                if (md5.equals(record.md5)) {
                                    break;
                                }
                            } else {
                                eventRecordFragment.activity.runOnUiThread(
                                    new BackgroundTask(3, this)
                                );
                                return;
                            }
                        }
                        // The matching record goes to the UI thread inside a DataTask.
                        eventRecordFragment.activity.runOnUiThread(
                            new app.util.DataTask(this, 19, record)
                        );
                    }
                    break;
                }
        }
    }
}
