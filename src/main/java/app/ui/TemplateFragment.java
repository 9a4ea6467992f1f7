/*
 * Lists configuration templates and, on first contact with a device, checks the read config
 * against them. onResume and onRefresh clear the list and schedule a background reload.
 * onCreateView wires the list's adapter, swipe menu, item clicks and read-to-template button.
 * onReceiveConfigMap stores the first config map it receives. If firstContact is set, it either
 * shows a dialog naming the matching template or asks for a file name to save a new one.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import app.listener.ClickListener;
import data.ParamMap;
import app.metadata.MultiKindHolder;
import app.event.ItemClickListener;
import app.common.KeyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TemplateFragment extends BaseConfigFragment {
    public final ArrayList<ConfigTemplate> templates = new ArrayList<>();
    public ActivityMain activity;
    /**
     * Cleared by the first onReceiveConfigMap call; while it is false, later maps are ignored.
     */
    public boolean firstRun = true;
    /**
     * Starts false, so the first received map only triggers the match check once this is set true.
     */
    public boolean firstContact = false;
    public SwipeMenuListView listTemplate;
    public FileListAdapter adapter;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public File templateDir;

    @Override
    public final boolean onRefresh() {
        // The list is emptied and the adapter notified before the reload, so stale entries are not
        // shown while the background task runs.
        this.templates.clear();
        this.adapter.notifyDataSetChanged();
        this.activity.runInBackground(new BackgroundTask(8, this));
        return true;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The host must be an ActivityMain; any other host makes this cast throw
        // ClassCastException.
        this.activity = (ActivityMain) this.host;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        Log.i("TemplateFragment", "onCreateView ");
        final View inflate = layoutInflater.inflate(R.layout.fragment_template, viewGroup, false);
        this.listTemplate = inflate.findViewById(R.id.listTemplate);
        this.adapter = new FileListAdapter(2, this);
        this.listTemplate.setAdapter(this.adapter);
        // Two separate SwipeMenuHandler instances serve as the menu creator and the click
        // listener.
        this.listTemplate.setMenuCreator(new SwipeMenuHandler(this));
        this.listTemplate.setOnMenuItemClickListener(new SwipeMenuHandler(this));
        this.listTemplate.setOnItemClickListener(new ItemClickListener(6, this));
        inflate.findViewById(R.id.buttonReadDeviceToTemplate).setOnClickListener(new ClickListener(14, this));
        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("TemplateFragment", "onResume");
        this.templates.clear();
        this.adapter.notifyDataSetChanged();
        this.activity.runInBackground(new BackgroundTask(8, this));
    }

    @Override
    public final void onReceiveConfigMap(final ParamMap readConfig) {
        if (this.firstRun) {
            this.firstRun = false;
            // readConfig is stored before the firstContact check, so it is kept even when no
            // dialog follows.
            this.readConfig = readConfig;
            if (this.firstContact) {
                this.firstContact = false;
                // Matches only against templates already in the list at this moment.
                final ConfigTemplate equalTemplate = ConfigTemplate.findMatching(readConfig, this.templates);
                if (equalTemplate != null) {
                    new AlertDialog.Builder(this.activity)
                            .setTitle(R.string.tips)
                            .setMessage(String.format(this.activity.getString(R.string.equal_template_tips), equalTemplate.file.getName()))
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                    // The return skips the save dialog, so a config that matches an existing
                    // template is not offered for saving.
                    return;
                }

                // The suggested name is the model followed by "_"; for model "X1" the dialog
                // starts with "X1_".
                this.activity.showFileNameDialog(KeyUtil.appendAll(new StringBuilder(), (String) readConfig.getOrDefault("model", null), "_"), getString(R.string.template_file_ext), getString(R.string.input_template_name_tips), new MultiKindHolder(this, readConfig, 20, false));
            }
        }
    }

}
