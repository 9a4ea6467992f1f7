/*
 * Runs one of several jobs chosen by kind, with payload holding that job's input; what payload
 * must be depends on kind. The jobs start voice sending, prepare an asset file for sending, scan
 * the event-record and template folders, open a file-name dialog, update lists and progress bars,
 * and drive a video-stream refresh tick. Most results reach the UI thread through runOnUiThread
 * with a DataTask or ResourceLoadTask, or start more work through runInBackground or a delayed
 * handler post. Each case casts payload without checking it, so whoever creates the task must pair
 * kind and payload correctly.
 */
package app.ui;

import android.util.Log;
import android.widget.Toast;

import app.util.PageIndexTask;
import app.util.DataTask;

import com.conwin.songjian.otgserialconfig.R;

import app.common.KeyUtil;
import app.holder.ItemHolder;
import app.util.StorageUtils;
import app.util.UpdateDialogListener;
import data.ParamMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class BackgroundTask implements Runnable {

    /**
     * Selects the case in run; any value other than 0 to 10, negative ones included, runs the
     * default case.
     */
    public final int kind;
    public final Object payload;

    public BackgroundTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    // Any exception from starting the send is printed and dropped, so the task
                    // ends quietly on failure.
                    CustomVoiceFragment.startSend(((VoiceListTask) ((UpdateDialogListener) payload).target).owner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                final PageIndexTask item = (PageIndexTask) ((UpdateDialogListener) payload).target;
                FragmentSystem holder = (FragmentSystem) item.page;
                // Picks the pending entry at the task's index as the page's current file before
                // the asset is opened by that entry's key.
                holder.fileData = (ConfigState) holder.pendingList.get(item.index);
                // Same page object as holder above, reached again through the same payload.
                FragmentSystem loader = (FragmentSystem) ((PageIndexTask) ((UpdateDialogListener) payload).target).page;
                try {
                    loader.reader = new BufferedReader(new InputStreamReader(loader.activity.getAssets().open(loader.fileData.key)));
                    // The asset's first line is only logged; the second line, read below, becomes
                    // ackText, so the file must hold at least two lines.
                    Log.i("FragmentSystemResource", "Start send " + loader.reader.readLine());
                    // The entry's version field is the progress maximum, and progress restarts at
                    // zero for each file.
                    loader.progressBar.setMax(loader.fileData.version);
                    loader.progressBar.setProgress(0);
                    loader.ackText = loader.reader.readLine();
                    // Once the reader sits past the two header lines, sending continues on the UI
                    // thread through a ResourceLoadTask of kind 1.
                    loader.activity.runOnUiThread(new ResourceLoadTask(loader, 1));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(loader.activity, R.string.send_fail, Toast.LENGTH_LONG).show();
                    // On a read failure the reader is closed after the toast, so no half-open
                    // stream is kept.
                    loader.closeReader();
                }
                break;
            case 2:
                ((ResourceLoadTask) payload).owner.sendCurrentPack();
                break;
            case 3:
                EventRecordFragment holder1 = ((EventRecordTask) payload).fragment;
                // Suggested name is the activity's prefix, an underscore, the account, another
                // underscore, with .txt as the extension; the ConfigCallback of kind 1 gets this
                // task back.
                holder1.activity.showFileNameDialog(KeyUtil.appendAll(new StringBuilder().append(holder1.activity.getFileNamePrefix())
                                .append("_"), holder1.account, "_"), ".txt",
                        holder1.getString(R.string.input_record_name_tips), new ConfigCallback(1, this));
                break;
            case 4:
                EventRecordListFragment holder3 = (EventRecordListFragment) payload;
                File dir = StorageUtils.getExternalDir(holder3.viewer, holder3.viewer.getStorageDirName() + "/event_record");
                // With no folder, nothing is posted and the list is left as it was.
                if (dir != null) {
                    ArrayList<EventRecordFile> result = new ArrayList<>();
                    for (File file : dir.listFiles()) {
                        EventRecordFile info = EventRecordFile.load(file);
                        // Files that EventRecordFile.load cannot read come back null and are
                        // skipped, so the posted list only holds loaded records.
                        if (info != null) {
                            result.add(info);
                        }
                    }
                    // The whole list is posted once, as one DataTask of kind 21, after the scan
                    // finishes.
                    holder3.viewer.runOnUiThread(new DataTask(this, 21, result));
                }
                break;
            case 5:
                final FirmwareCheckTask task = (FirmwareCheckTask) payload;
                task.firmware.progressBar.setMax(task.image.packCount);
                task.firmware.progressBar.setProgress(0);
                break;
            case 6:
                final ItemHolder holder4 = (ItemHolder) payload;
                ((FirmwareFragment) holder4.owner).items.add((FirmwareImage) holder4.item);
                ((FirmwareFragment) holder4.owner).adapter.notifyDataSetChanged();
                break;
            case 7:
                final DataTask holder5 = (DataTask) payload;
                ConfigTemplate tpl = (ConfigTemplate) holder5.data;
                String name = tpl.file.getName();
                TemplateFragment frag = (TemplateFragment) ((BackgroundTask) holder5.target).payload;
                ParamMap params = tpl.values;
                // Strips the template extension by length from the file name; the fragment is the
                // payload of the BackgroundTask held in holder5.target, the same one as frag.
                name = name.substring(0, name.length() - ((TemplateFragment) ((BackgroundTask) holder5.target).payload).activity.getString(R.string.template_file_ext).length());
                frag.activity.runInBackground(new SaveTemplateTask(frag, name, params, false));
                break;
            case 8:
                TemplateFragment frg = (TemplateFragment) payload;
                File tplFile = StorageUtils.getExternalDir(frg.activity, frg.activity.getStorageDirName() + "/template");
                // Stored even when null, so the fragment sees that no template folder was found.
                frg.templateDir = tplFile;
                if (tplFile != null) {
                    for (File file : tplFile.listFiles()) {
                        ConfigTemplate tpl1 = ConfigTemplate.load(file);
                        if (tpl1 != null) {
                            // Each template is posted on its own as a DataTask of kind 22, one UI
                            // update per file.
                            frg.activity.runOnUiThread(new DataTask(frg, 22, tpl1));
                        }
                    }
                }
                File importFile = frg.activity.importFile;
                // An imported file is tried once: kind 23 carries the loaded template, kind 24
                // carries the file name when loading fails, and in both cases the file is deleted
                // and the field cleared.
                if (importFile != null) {
                    ConfigTemplate tpl2 = ConfigTemplate.load(importFile);
                    if (tpl2 != null) {
                        frg.activity.runOnUiThread(new DataTask(this, 23, tpl2));
                    } else {
                        final String name1 = frg.activity.importFile.getName();
                        frg.activity.runOnUiThread(new DataTask(this, 24, name1));
                    }
                    frg.activity.importFile.delete();
                    frg.activity.importFile = null;
                }
                break;
            case 9:
                SendParamsTask task1 = (SendParamsTask) payload;
                task1.dialog.dismiss();
                task1.owner.activity.showMessage(R.string.write_template_end);
                break;
            case 10:
                final VideoPreviewFragment previewFrag = (VideoPreviewFragment) payload;

                // streamState acts as a countdown of ticks; with 3 it drops to 0 over three ticks
                // and the fourth tick starts the stream.
                if (previewFrag.streamState == 0) {
                    previewFrag.startStream();
                } else {
                    previewFrag.streamState--;
                }
                // Reposts refreshTask every 1000 ms whichever branch ran, so the tick keeps
                // running until the task is removed from the handler.
                previewFrag.mainActivity.handler.postDelayed(previewFrag.refreshTask, 1000);
                break;
            default:
                ((VideoStorageFragment) ((UpdateDialogListener) payload).target).showRebootDialog();
                break;
        }
    }
}
