package app.event;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.conwin.songjian.otgserialconfig.ActivityEventRecordViewer;
import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.ui.ConfigHomeListFragment;
import app.ui.DeviceInfo;
import app.ui.EventRecordTableFragment;
import app.ui.EventRecordFile;
import app.ui.EventRecordListFragment;
import app.ui.FirmwareFragment;
import app.ui.SystemStateFragment;
import app.ui.TemplateFragment;
import app.ui.VideoChannelFragment;
import app.ui.FirmwareImage;
import app.util.UpdateDialogListener;

/**
 * One list item listener for many lists, chosen by kind: 2 the config home list, 3 the event
 * record files, 4 the firmware files, 5 the system state rows, 6 the templates and any other
 * value the probed video devices. The class of target depends on kind.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 2: {
                // Factory reset and reboot have no page: both ask first and are sent by
                // UpdateDialogListener (6 through PostedTask case 25, and 5). Every other title
                // opens its page, the last one the about page.
                ConfigHomeListFragment home = (ConfigHomeListFragment) target;
                int titleId = ConfigHomeListFragment.MODEL_ITEM_IDS[home.currentGroup][home.itemIndex(position)];
                if (titleId == R.string.factory_reset) {
                    new app.util.PostedTask(25, home).run();
                } else if (titleId == R.string.reboot_device) {
                    new AlertDialog.Builder(home.host)
                            .setTitle(R.string.tips)
                            .setMessage(R.string.reboot_device)
                            .setPositiveButton(R.string.ok, new UpdateDialogListener(5, home))
                            .setNegativeButton(R.string.cancel, null)
                            .create().show();
                } else {
                    // In ActivityMain a page opened from the list takes the place of the open
                    // one, so back returns to the list as loadItem means it to.
                    if (home.hostIsMainActivity) {
                        home.getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    home.loadItem(position);
                }
                return;
            }
            case 3: {
                // Opens the records of the tapped file in place of the file list. Back returns to
                // the list, whose onResume restores the title, info and refresh button.
                EventRecordListFragment list = (EventRecordListFragment) target;
                ActivityEventRecordViewer viewer = list.viewer;
                EventRecordFile file = list.records.get(position);
                EventRecordTableFragment recordList = (EventRecordTableFragment) Fragment.instantiate(viewer, EventRecordTableFragment.class.getName());
                recordList.records = file.records;
                viewer.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameMain, recordList)
                        .addToBackStack(null)
                        .commit();
                viewer.titleText.setText(file.file.getName());
                viewer.infoText.setText(file.model + "  " + file.acct + "  " + file.exportTime);
                viewer.refreshImage.setVisibility(View.GONE);
                return;
            }
            case 4: {
                // Asks before sending the tapped firmware. UpdateDialogListener 9 reads the
                // fragment and the position from the holder.
                FirmwareFragment firmware = (FirmwareFragment) target;
                FirmwareImage item = (FirmwareImage) firmware.items.get(position);
                new AlertDialog.Builder(firmware.activity)
                        .setTitle(R.string.firmware_update)
                        .setMessage(item.file.getName())
                        .setPositiveButton(R.string.ok, new UpdateDialogListener(9, new app.util.PageIndexTask(firmware, position, 4)))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                return;
            }
            case 5: {
                // The time row offers to set the device clock to this phone's time
                // (UpdateDialogListener 10).
                SystemStateFragment state = (SystemStateFragment) target;
                if ("time".equals(state.stateParams.get(position))) {
                    new AlertDialog.Builder(state.host)
                            .setTitle(state.stateNames[position])
                            .setMessage(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                            .setPositiveButton(R.string.ok, new UpdateDialogListener(10, state))
                            .setNegativeButton(R.string.cancel, null)
                            .create().show();
                }
                return;
            }
            case 6: {
                // Writing a template needs the device; f_2 asks first and warns on a model
                // mismatch.
                TemplateFragment templates = (TemplateFragment) target;
                ActivityMain activity = templates.activity;
                activity.runWhenConnected(new app.util.TemplateWritePrompt(templates, activity.getModel(), position));
                return;
            }
            default: {
                // Picks a probed device for the channel. Devices already in a channel stay
                // unselectable.
                VideoChannelFragment channels = (VideoChannelFragment) target;
                DeviceInfo device = (DeviceInfo) channels.probeResults.get(position);
                if (!channels.channelUrls.contains(device.ip + ":" + device.port)) {
                    channels.pendingIndex = position;
                    channels.taskRunner.notifyDataSetChanged();
                }
                return;
            }
        }
    }
}
