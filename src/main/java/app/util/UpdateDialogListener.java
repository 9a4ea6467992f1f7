/*
 * Routes a dialog's confirm button to one of several device or app actions chosen by kind, and
 * each branch casts target to the type that kind expects. The creator must pair kind with a
 * matching target, or the cast in onClick throws ClassCastException. Most branches send a
 * shell-style command through the ActivityMain host's sendIfConnected. Some then show a countdown
 * dialog or queue background work, and those that start background tasks pass this listener along
 * so the tasks can reach the same target.
 */
package app.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.ui.AboutFragment;
import app.ui.BackgroundTask;
import app.ui.BaseActivity;
import app.ui.BaseConfigFragment;
import app.ui.ConfigHomeListFragment;
import app.ui.ConfigTemplate;
import app.ui.CustomVoiceFragment;
import app.ui.DeviceModels;
import app.ui.FragmentSystem;
import app.ui.FirmwareFragment;
import app.ui.FirmwareImage;
import app.ui.FirmwareCheckTask;
import app.ui.SettingsClickListener;
import app.ui.SystemStateFragment;
import app.ui.TemplateFragment;
import app.ui.VideoChannelFragment;
import app.ui.VideoStorageFragment;
import app.ui.VoiceListTask;
import app.ui.SendParamsTask;
import widget.ConfirmPrompt;

public final class UpdateDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public UpdateDialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Used only by the time-sync branch to pick the command syntax.
        int version;
        switch (kind) {
            case 0:
                // Kind 0 comes from the new-version dialog built by UpdateTask, whose updater
                // field leads to the download.
                AppUpdater.downloadUpdateApk(((UpdateTask) target).updater);
                return;
            case 1:
                ((ConfirmPrompt) target).confirm();
                return;
            case 2:
                {
                    AboutFragment fragment = ((SettingsClickListener) target).fragment;
                    // Mode 0 is the private mode; writing an empty string instead of removing the
                    // key leaves progPasswd present but blank.
                    SharedPreferences.Editor editor =
                            fragment.activity.getSharedPreferences("ConfigAppData", 0).edit();
                    editor.putString("progPasswd", "");
                    editor.apply(); // clear password
                    fragment.activity.showMessage(R.string.clear_success);
                    return;
                }
            case 3:
                ((TextView) target).setText("25:00");
                return;
            case 4:
                {
                    BaseConfigFragment configFragment = (BaseConfigFragment) target;
                    ((ActivityMain) configFragment.host).sendIfConnected("reboot", true);
                    // count down before the device is back
                    BaseActivity host = configFragment.host;
                    // The reboot command is sent before the countdown dialog appears; the holder's
                    // lock is shown as that dialog and its worker is posted to its handler, so
                    // those fields must hold exactly these types.
                    MultiTypeHolder rebootTask = new MultiTypeHolder(
                            host, host.handler,
                            configFragment.getString(R.string.reboot_countdown_tips), null);
                    ((AlertDialog) rebootTask.lock).show();
                    ((Handler) rebootTask.handler).post((app.util.BackgroundTask) rebootTask.worker);
                    return;
                }
            case 5:
                {
                    // Same reboot and countdown steps as kind 4, reached from the home list
                    // instead of a config page.
                    ConfigHomeListFragment homeListFragment = (ConfigHomeListFragment) target;
                    ((ActivityMain) homeListFragment.host).sendIfConnected("reboot", true);
                    // count down before the device is back
                    BaseActivity host = homeListFragment.host;
                    MultiTypeHolder homeRebootTask = new MultiTypeHolder(
                            host, host.handler,
                            homeListFragment.getString(R.string.reboot_countdown_tips), null);
                    ((AlertDialog) homeRebootTask.lock).show();
                    ((Handler) homeRebootTask.handler).post((app.util.BackgroundTask) homeRebootTask.worker);
                    return;
                }
            case 6:
                {
                    // Supported models get the full reset_default program path, others the short
                    // reset command; the model is read from the home list fragment held by the
                    // posted task.
                    PostedTask taskRunnable = (PostedTask) target;
                    // send command to reset
                    String command = DeviceModels.isSupportedModel(
                            ((ConfigHomeListFragment) taskRunnable.target).host.getModel())
                            ? "/conwin/sys/bin/conwin_stat reset_default" : "reset";
                    ((ActivityMain) ((ConfigHomeListFragment) taskRunnable.target).host)
                            .sendIfConnected(command, true);
                    return;
                }
            case 7:
                {
                    CustomVoiceFragment voiceFragment = ((VoiceListTask) target).owner;
                    Toast.makeText(voiceFragment.activity, R.string.start_decode_voice,
                            Toast.LENGTH_SHORT).show();
                    // The unqualified BackgroundTask here is the imported app.ui class, not the
                    // app.util one cast to in the countdown branches; it gets this listener so it
                    // can reach the voice list task through target.
                    voiceFragment.activity.runInBackground(new BackgroundTask(0, this));
                    return;
                }
            case 8:
                {
                    FragmentSystem resourceFragment =
                            (FragmentSystem) ((PageIndexTask) target).page;
                    Toast.makeText(resourceFragment.activity, R.string.send_start,
                            Toast.LENGTH_SHORT).show();
                    // Kind 1 of the same background task, again given this listener so it can
                    // reach the page through target.
                    resourceFragment.activity.runInBackground(new BackgroundTask(1, this));
                    return;
                }
            case 9:
                {
                    PageIndexTask holder = (PageIndexTask) target;
                    FirmwareFragment firmwareFragment = (FirmwareFragment) holder.page;
                    // holder.index selects the firmware image from the fragment's list, so it must
                    // still be a valid index when the button is pressed, or get throws.
                    FirmwareImage item = (FirmwareImage) firmwareFragment.items.get(holder.index);
                    Toast.makeText(firmwareFragment.activity, R.string.firmware_send_start,
                            Toast.LENGTH_SHORT).show();
                    firmwareFragment.activity.runInBackground(
                            new FirmwareCheckTask(firmwareFragment, item, 0));
                    return;
                }
            case 10:
                {
                    // Built without a time zone or locale, so the timestamp uses the device's
                    // defaults.
                    SimpleDateFormat formatter =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String utc = formatter.format(new Date());
                    BaseConfigFragment stateFragment = (SystemStateFragment) target;
                    version = DeviceModels.isSupportedModel(
                            stateFragment.host.getModel()) ? 1 : 0;
                    String command = "time ";
                    // For a supported model the command is date -s with the quoted timestamp, a
                    // newline, then hwclock -w, two commands in one string that set the clock and
                    // store it in hardware; otherwise it is time followed by the timestamp.
                    if (version != 0) {
                        command = "date -s \"";
                        command = command + utc + "\"\nhwclock -w";
                    } else {
                        command = command + utc;
                    }
                    ((ActivityMain) stateFragment.host).sendIfConnected(command, true);
                    return;
                }
            case 11:
                {
                    TemplateWritePrompt holder = (TemplateWritePrompt) target;
                    TemplateFragment templateFragment = (TemplateFragment) holder.owner;
                    int index = holder.index;
                    ConfigTemplate template = (ConfigTemplate) templateFragment.templates.get(index);
                    // The wait dialog cannot be cancelled and is shown before the send is queued,
                    // so it is already on screen while the parameters are written.
                    AlertDialog waitDialog = new AlertDialog.Builder(templateFragment.activity)
                            .setTitle(R.string.tips)
                            .setMessage(R.string.please_wait_write_template)
                            .setPositiveButton(R.string.ok, null)
                            .setCancelable(false).create();
                    waitDialog.show();
                    // Supported models get a wait count of 100, others 10, passed directly to
                    // SendParamsTask.
                    int waitCount = DeviceModels.isSupportedModel(
                            templateFragment.activity.model) ? 100 : 10;
                    templateFragment.executor.execute(
                            new SendParamsTask(templateFragment, template, waitCount, waitDialog));
                    // The activity keeps a DataTask of kind 25 that holds the same wait dialog; it
                    // is assigned after the send has been queued on the fragment's executor.
                    templateFragment.activity.afterWrites =
                            new DataTask(templateFragment, 25, waitDialog);
                    return;
                }
            case 12:
                ((VideoChannelFragment) target).host.readParams(true);
                return;
            default:
                {
                    // Every unlisted kind, not only 13, lands here and is treated as a storage
                    // format, so target must be a VideoStorageFragment whose hdDevice is appended
                    // as the argument. Unlike the reboot branches, the countdown holder here gets
                    // a BackgroundTask of kind 11.
                    VideoStorageFragment storageFragment = (VideoStorageFragment) target;
                    String command = "/conwin/sys/bin/conwin_stat format_storage "
                            + storageFragment.hdDevice;
                    ((ActivityMain) storageFragment.host).sendIfConnected(command, true);
                    BaseActivity host = storageFragment.host;
                    MultiTypeHolder formatTask = new MultiTypeHolder(
                            host, host.handler,
                            storageFragment.getString(R.string.format_countdown_tips),
                            new BackgroundTask(11, this));
                    ((AlertDialog) formatTask.lock).show();
                    ((Handler) formatTask.handler).post((app.util.BackgroundTask) formatTask.worker);
                    return;
                }
        }
    }
}
