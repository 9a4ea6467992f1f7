package app.ui;

import android.view.Gravity;
import android.view.View;

import app.util.StorageUtils;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

// Click handler for the main activity, selected by callbackId:
//   case 0  -> toggle log recording to a file
//   case 1  -> open URL (privacy policy)
//   case 2  -> open URL (EULA)
//   case 3  -> onBackPressed()
//   case 4  -> readParams(true) unless the open page handles onRefresh()
//   case 5  -> commandInput.getText().toString() -> sendIfConnected(s, true)
//   case 6  -> consoleText.setText("")
//   default -> only when !getString(R.string.app_brand).equals("hybrone"):
//              acts on the drawer at the left gravity, throws if there is none

public final class MainClickListener implements View.OnClickListener
{
    /**
     * The activity is held for the listener's lifetime; callbackId picks the branch and never
     * changes.
     */
    public MainClickListener(ActivityMain main, int callbackId)
    {
        this.callbackId = callbackId;
        this.activity = main;
    }

    @Override
    public final void onClick(View w)
    {
        switch (callbackId)
        {
            // A non-null logStream means recording is on, so this branch stops it. The 1-value
            // commands are sent when starting and the 0-value commands when stopping.
            case 0:
                if (activity.logStream != null)
                {
                    activity.logButton.setText(R.string.start_record_log);
                    // Both commands go out in one string, separated by a newline.
                    activity.sendCmd("sp 0\ndp 0");
                    activity.runInBackground(new ActivityTask(activity,1));
                }
                else if (activity.serialConnection == null)
                {
                    // Recording can only start while a serial connection exists.
                    activity.notConnectedDialog.show();
                }
                else
                {
                    File logDir = StorageUtils.getExternalDir(activity,activity.getStorageDirName() + "/log");
                    if (logDir != null)
                    {
                        try
                        {
                            // Hyphens replace colons in the time part, so the name holds no colon.
                            activity.logFile = new File(
                                    logDir.getPath()
                                            + "/" + activity.getFullAppName() + " V" + activity.version + " log "
                                            + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
                                            .format(new Date()) + ".txt");
                            // logStream is set only after the file opens. On FileNotFoundException
                            // it stays null, the button keeps its start label, and the next click
                            // tries to start again.
                            activity.logStream = new FileOutputStream(activity.logFile);
                            activity.logButton.setText(R.string.stop_record_log);
                        }
                        catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Sent once the file is open, so the panel's first output is recorded too.
                    activity.sendCmd("sp 1\ndp 1");
                }

                break;
            case 1:
                activity.openUrl("http://pub.appvendor.example/apple/app-privacy.html");
                break;
            case 2:
                activity.openUrl("http://cos.devicevendor.example/pub/otg-app-eula.html");
                break;
            case 3:
                activity.onBackPressed();
                break;
            case 4:
                var fragment = activity.configFragment;
                if (fragment == null || !fragment.onRefresh())
                {
                    activity.readParams(true);
                }

                break;
            case 5:
                activity.sendIfConnected(activity.commandInput.getText().toString(),true);
                break;
            case 6:
                activity.consoleText.setText("");
                break;
            default:
                if (!activity.getString(R.string.app_brand).equals("hybrone"))
                {
                    var drawer = activity.drawerLayout;
                    // openDrawer throws IllegalArgumentException when no drawer sits at that gravity.
                    drawer.openDrawer(Gravity.LEFT);
                }

                break;
        }
    }

    public final ActivityMain activity;
    public final int callbackId;
}
