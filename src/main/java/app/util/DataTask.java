/*
 * Bundles a kind, a target and a data value into a Runnable, so one class can carry many small
 * jobs to the UI thread or a background executor. run() switches on kind and casts both fields to
 * that kind's classes. Kinds 2, 18 and 20 do their work in the helpers below, which then post
 * further jobs (DataTask 19, PostedTask 23, UpdateTask 3). Many kinds report to an activity with a
 * Toast or dialog, so they need the UI thread.
 */
package app.util;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BackgroundTask;
import app.ui.ConfigTemplate;
import app.ui.CustomVoiceActions;
import app.ui.CustomVoiceFragment;
import app.ui.CustomVoiceDialogListener;
import app.ui.DismissListener;
import app.ui.EventRecordFile;
import app.ui.EventRecordFragment;
import app.ui.EventRecordListFragment;
import app.ui.EventRecordTask;
import app.ui.PasswordChecker;
import app.ui.TemplateFragment;
import app.ui.EventRecord;

import com.conwin.songjian.otgserialconfig.ActivityTemplate;
import com.conwin.songjian.otgserialconfig.R;

import data.ParamMap;

import task.FileLoadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of many small jobs picked by kind; target is the object the job works on and data its
 * data, whose classes depend on kind, so a mismatched pair fails with ClassCastException. Kinds 9,
 * 10 and 13 belong to library code the app never runs.
 */
public final class DataTask implements Runnable {
    public final int kind;
    /**
     * Its class depends on kind. For example, kinds 1 and 2 take an AppUpdater, and kinds 21, 23
     * and 24 take a BackgroundTask whose payload is the fragment.
     */
    public final Object target;
    /**
     * Kind 21 expects an ArrayList of EventRecordFile and kind 25 an AlertDialog. PostedTask 13
     * reads this field as a ValueHolder.
     */
    public final Object data;

    /**
     * The arguments come in the order target, kind, data, unlike the library form below.
     */
    public DataTask(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * The library form (kinds 9, 10 and 13); the flag is not used.
     */
    public DataTask(Object target, Object data, int kind, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // The update check failed: data is the message to show.
                AppUpdater updater = (AppUpdater) target;
                // Toast.makeText needs a thread with a Looper, so this kind and the other Toast
                // kinds must be run on the UI thread.
                Toast.makeText(updater.activity, (String) data, Toast.LENGTH_LONG).show();
                break;
            }
            case 2:
                downloadApk((AppUpdater) target, (File) data);
                break;
            case 11: {
                // A wrong program password: the prompt is shown again.
                PasswordChecker checker = (PasswordChecker) target;
                checker.activity.showPasswordDialog();
                break;
            }
            case 14:
                // The CustomVoiceActions target only supplies the fragment, as host. data is the
                // file to record into.
                startRecording(((CustomVoiceActions) target).host, (File) data);
                break;
            case 15: {
                // The handed-in voice file has the name of one already in the voice folder; it
                // was dropped.
                CustomVoiceFragment fragment = (CustomVoiceFragment) target;
                Toast.makeText(fragment.activity,
                        String.format(fragment.activity.getString(R.string.import_equal_voice_tips), (String) data),
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 16: {
                // The handed-in voice file was copied into the voice folder.
                CustomVoiceFragment fragment = (CustomVoiceFragment) target;
                Toast.makeText(fragment.activity,
                        String.format(fragment.activity.getString(R.string.import_voice_tips), ((File) data).getName()),
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 18:
                saveRecords((EventRecordFragment) target, (String) data);
                break;
            case 19: {
                // The records read from the device are the ones in the saved file data.
                EventRecordTask task = (EventRecordTask) target;
                EventRecordFile record = (EventRecordFile) data;
                new AlertDialog.Builder(task.fragment.activity)
                        .setTitle(R.string.tips)
                        .setMessage(String.format(task.fragment.activity.getString(R.string.record_saved_tips), record.file.getName()))
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
                break;
            }
            case 20:
                loadTemplate((ActivityTemplate) target, (String) data);
                break;
            case 21: {
                // The saved record files, loaded by BackgroundTask 4, replace the viewer's list.
                EventRecordListFragment fragment = (EventRecordListFragment) ((BackgroundTask) target).payload;
                fragment.records.clear();
                // The unchecked cast relies on BackgroundTask 4 handing over an ArrayList of
                // EventRecordFile. The list object itself is kept and refilled rather than
                // replaced.
                fragment.records.addAll((ArrayList<EventRecordFile>) data);
                fragment.adapter.notifyDataSetChanged();
                break;
            }
            case 22: {
                // A template loaded from the folder or just saved joins the list.
                TemplateFragment fragment = (TemplateFragment) target;
                // The template is appended at the end, then the adapter is told so the new row
                // appears.
                fragment.templates.add((ConfigTemplate) data);
                fragment.adapter.notifyDataSetChanged();
                break;
            }
            case 23: {
                // A template file handed in from outside. Unless a listed template holds the same
                // values, BackgroundTask 7 saves it into the template folder under its own name.
                BackgroundTask scan = (BackgroundTask) target;
                TemplateFragment fragment = (TemplateFragment) scan.payload;
                ConfigTemplate template = (ConfigTemplate) data;
                // A null result, as checked here, means no listed template has the same values.
                ConfigTemplate same = ConfigTemplate.findMatching(template.values, fragment.templates);
                if (same != null) {
                    Toast.makeText(fragment.activity,
                            String.format(fragment.activity.getString(R.string.import_equal_template_tips), template.file.getName(), same.file.getName()),
                            Toast.LENGTH_LONG).show();
                } else {
                    // run() is called directly, so the save happens on this thread before the
                    // toast, with this DataTask as its target.
                    new BackgroundTask(7, this).run();
                    Toast.makeText(fragment.activity,
                            String.format(fragment.activity.getString(R.string.import_template_tips), template.file.getName()),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 24: {
                // The handed-in file data is not a template.
                TemplateFragment fragment = (TemplateFragment) ((BackgroundTask) target).payload;
                Toast.makeText(fragment.activity,
                        String.format(fragment.activity.getString(R.string.invalid_template_tips), (String) data),
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 25: {
                // Writing a template to the device is done: the output has gone quiet.
                TemplateFragment fragment = (TemplateFragment) target;
                ((AlertDialog) data).dismiss();
                fragment.activity.showMessage(R.string.write_template_end);
                break;
            }
            default:
                // Kinds 9 (typeface callback), 10 (request executor reply) and 13 (camera preview
                // request) are library jobs no app code creates.
                break;
        }
    }

    /**
     * Runs on the updater's executor: downloads the new apk into apkFile, showing the progress in
     * the notification, then installs it. A failed download shows the update-failed dialog.
     */
    private static void downloadApk(AppUpdater updater, File apkFile) {
        // The state is set before any network work and reset to idle in the finally block, so it
        // returns to idle on success and failure alike.
        updater.state = AppUpdater.STATE_ONDOWNLOAD;
        String progressText = updater.activity.getString(R.string.download_progress);
        HttpURLConnection conn = null;
        boolean done = false;
        try {
            conn = (HttpURLConnection) new URL(updater.downloadUrl).openConnection();
            // Connecting and each read may each wait up to 30 seconds before an IOException ends
            // the download.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream input = conn.getInputStream();
            FileOutputStream output = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            long received = 0;
            int shownPercent = -1;
            int n;
            // read returns -1 at the end of the stream, which ends the loop. With a non-empty
            // buffer it never returns 0.
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
                received += n;
                // The notification is updated once per whole percent.
                int percent = updater.apkSize > 0 ? (int) (received * 100 / updater.apkSize) : 0;
                if (percent != shownPercent) {
                    shownPercent = percent;
                    updater.notificationBuilder.setContentText(progressText + percent + "%");
                    updater.notificationBuilder.setProgress(100, percent, false);
                    // The same id, AppUpdater.classHash, is cancelled in the finally block, which
                    // removes this progress notification.
                    updater.notificationManager.notify(AppUpdater.classHash, updater.notificationBuilder.build());
                }
            }
            output.close();
            input.close();
            // done is set only after both streams are closed. Any IOException before this point
            // leads to the failure dialog instead of the install.
            done = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            updater.notificationManager.cancel(AppUpdater.classHash);
            updater.state = AppUpdater.STATE_IDLE;
        }
        if (done) {
            // installApk itself checks the size and reports an incomplete file.
            updater.installApk(apkFile);
        } else {
            // The dialog is posted to the updater's handler rather than shown here, because this
            // method runs on the executor.
            updater.handler.post(new UpdateTask(updater, 3));
        }
    }

    /**
     * Records from the microphone into file while a dialog shows the elapsed seconds. Stop keeps
     * the recording, Cancel deletes it; RecordingThread then writes the wav header and adds the
     * voice to the list (PostedTask 6).
     */
    private static void startRecording(CustomVoiceFragment fragment, File file) {
        // The label starts at 0s. The FileLoadTask below carries it to the recording thread along
        // with the fragment and the file.
        TextView timeView = new TextView(fragment.activity);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextSize(24);
        timeView.setText("0s");
        AlertDialog dialog = new AlertDialog.Builder(fragment.activity)
                .setTitle(fragment.activity.getString(R.string.record) + " " + file.getName())
                .setView(timeView)
                .setPositiveButton(R.string.stop, new CustomVoiceDialogListener(fragment, 5))
                .setNegativeButton(R.string.cancel, new CustomVoiceDialogListener(fragment, 4))
                .create();
        // Touches outside the dialog are ignored, so only Stop, Cancel or another kind of
        // dismissal ends the recording.
        dialog.setCanceledOnTouchOutside(false);
        // Leaving the dialog any other way stops the recording and keeps it.
        dialog.setOnDismissListener(new DismissListener(fragment, 0));
        // The fragment's one RecordState object is handed to RecordingThread. Both flags are set
        // before the dialog shows and the thread starts.
        RecordState state = fragment.recordState;
        // keepFile starts true. PostedTask 6 queues the load of the recorded file only if it is
        // still true when recording ends.
        state.keepFile = true;
        state.recording = true;
        dialog.show();
        new RecordingThread(state, file.getPath(), new FileLoadTask(fragment, file, timeView)).start();
    }

    /**
     * Runs in the background: writes the records read from the device to name.txt in the record
     * folder, a JSON header line and then one line per record, the form EventRecordFile.load reads.
     * The saved list is then reloaded, so a later save finds this file, and its name is shown.
     */
    private static void saveRecords(EventRecordFragment fragment, String name) {
        File file = AppUtils.uniqueFile(fragment.recordDir.getPath(), name, ".txt");
        try {
            JSONObject header = new JSONObject();
            header.put("model", fragment.activity.getModel());
            header.put("acct", fragment.account);
            // Uses local time with seconds and a 24-hour clock, in the device's default time zone.
            header.put("export_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            FileWriter writer = new FileWriter(file);
            // The header takes the whole first line, so record lines start on the second.
            writer.write(header.toString() + "\n");
            // The cast throws ClassCastException unless fragment.records is an ArrayList of
            // EventRecord at run time.
            for (EventRecord record : (ArrayList<EventRecord>) fragment.records) {
                writer.write(record.time + "," + record.address + "," + record.event + ","
                        + record.zoneUser + "," + record.part + "\n");
            }
            writer.close();
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
        // EventRecordTask kind 0 runs synchronously here, so the saved list is current before the
        // dialog is posted. The same task becomes the target of DataTask 19, which reaches the
        // activity through task.fragment.
        EventRecordTask reload = new EventRecordTask(fragment, 0);
        reload.run();
        EventRecordFile saved = EventRecordFile.load(file);
        if (saved != null) {
            // The dialog needs the UI thread, so it is posted. Case 19 then shows the saved file's
            // name.
            fragment.activity.runOnUiThread(new DataTask(reload, 19, saved));
        }
    }

    /**
     * Runs in the background when the template editor starts: loads the template at path as the
     * one being edited, a copy of its values as the saved state, and every template of its folder
     * for the duplicate checks, then builds the editor on the UI thread (PostedTask 23).
     */
    private void loadTemplate(ActivityTemplate activity, String path) {
        File file = new File(path);
        activity.currentTemplate = ConfigTemplate.load(file);
        // saved is a new map filled with the current entries, so later puts on the edited
        // template's map leave savedTemplate unchanged. The entry values themselves are shared.
        ParamMap saved = new ParamMap();
        saved.putAll(activity.currentTemplate.values);
        activity.savedTemplate = new ConfigTemplate(file, saved);
        // The folder includes the edited file itself, so templateList also holds a separately
        // loaded copy of the current template. Files for which load returns null are skipped.
        for (File other : file.getParentFile().listFiles()) {
            ConfigTemplate template = ConfigTemplate.load(other);
            if (template != null) {
                activity.templateList.add(template);
            }
        }
        // The editor is built on the UI thread only after every template in the folder has been
        // loaded.
        activity.runOnUiThread(new PostedTask(23, this));
    }
}
