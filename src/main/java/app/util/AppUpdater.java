/*
 * Checks a remote build record for a different app version, offers the update, downloads the apk
 * and hands it to the system installer. checkForUpdate marks state as checking and queues an
 * UpdateTask of kind 1 on the single-thread executor. That task probes the network, reads both
 * versions and posts its result tasks back through handler. A confirmed dialog calls
 * downloadUpdateApk, which prepares a progress notification and queues a DataTask. installApk
 * checks the file length against apkSize before installing. newVersion, downloadUrl and apkSize
 * are written on the background thread and read later on the handler's thread.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * checks for a newer app version, downloads and installs its apk file
 */
public final class AppUpdater {
    public static final int classHash = AppUpdater.class.getName().hashCode();

    public final ActivityMain activity;
    public final String dataDir;

    /**
     * Set from checkForUpdate's argument; when false, the background check stays silent on
     * no-update and error outcomes, and only a found version reaches the user.
     */
    public boolean notifyUser; // for check update

    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object; background results reach the UI through it.
     */
    public final Handler handler = new Handler();
    // single thread to make sure not execute update task and download task at the same time
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public String currentVersion; // just version, but not include version number
    public String newVersion; // the latest verison
    public String downloadUrl; // the apk file url
    /**
     * Filled from the server's Content-Length, and used by both the free-space check and the
     * completeness check in installApk.
     */
    public int apkSize; // the apk file size

    // mutex state, 0:idle, 1:checking latest version, 2:downloading apk file
    public volatile int state = STATE_IDLE;
    static final int STATE_IDLE = 0;
    static final int STATE_ONCHECK = 1;
    static final int STATE_ONDOWNLOAD = 2;

    public AppUpdater(ActivityMain activity, String dataDir) {
        this.activity = activity;
        this.dataDir = dataDir;
    }

    public final void checkForUpdate(boolean isAuto) {
        // Both gates read string resources, so whether updates run at all is decided by resources
        // alone.
        if (!activity.getString(R.string.app_brand).equals("conwin")) {
            // only the conwin brand checks for updates
            return;
        }
        if (activity.getString(R.string.app_store).equals("google_play")) {
            return; // check update is disabled for Google Play flavor
        }

        Log.i("c1.g", "checkForUpdate");
        this.notifyUser = isAuto;
        // A second call while a check or download is running only shows a toast; the running task
        // is left alone.
        if (state == STATE_ONCHECK) { // checking for a latest version
            Toast.makeText(activity, R.string.checking_version, Toast.LENGTH_SHORT).show();
            return;
        }
        if (state == STATE_ONDOWNLOAD) { // downloading apk file
            Toast.makeText(activity, R.string.downloading_apk, Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before queueing, so a call that arrives before the task starts is already refused;
        // UpdateTask kind 1 resets it to idle when it ends.
        state = STATE_ONCHECK; // mutex start
        executor.execute(new UpdateTask(this, 1)); // 1:background check for a latest version
    }

    public static void downloadUpdateApk(AppUpdater updater) {
        Log.i("c1.g", "downloadUpdateApk " + updater.newVersion);
        ActivityMain activity = updater.activity;
        // directory for the downloaded apk file
        File appDir = StorageUtils.getExternalDir(activity, updater.dataDir + "/update");
        // Needs strictly more than the apk size plus 40 KiB, e.g. an apkSize of 5,000,000 needs
        // over 5,040,960 free bytes. A null directory counts as no space, and both cases post kind
        // 3, the failure dialog.
        if (appDir == null || appDir.getFreeSpace() <= updater.apkSize + 40 * 1024) {
            // not enough space to store downloaded apk file
            updater.handler.post(new UpdateTask(updater, 3));

        } else {
            // get a NotificationManager instance
            updater.notificationManager =
                    (NotificationManager) activity.getSystemService(
                            Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26; the channel id reuses the log tag, and low
            // importance keeps the progress updates without sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // create a NotificationChannel for Android 8.0+
                String channelId = "c1.g";
                NotificationChannel channel = new NotificationChannel(
                        channelId, channelId, NotificationManager.IMPORTANCE_LOW);
                updater.notificationManager.createNotificationChannel(channel);
            }

            // set notification information of download progress, texts are cut to 5120 chars
            updater.notificationBuilder = new NotificationCompat.Builder(activity);
            String title = activity.getString(R.string.update);
            updater.notificationBuilder.setContentTitle(title);
            String progress = activity.getString(R.string.download_progress) + "0%";
            updater.notificationBuilder.setContentText(progress);
            updater.notificationBuilder.setOngoing(true);
            updater.notificationBuilder.setSmallIcon(R.drawable.ic_launcher_icon);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                updater.notificationBuilder.setCategory("progress");
            }

            // start download task in the background thread
            File apkFile =
                    new File(appDir.getPath() + "/otgserialconfig.apk");
            // Uses the same single-thread executor as the version check, so a download never
            // overlaps a check.
            updater.executor.execute(new DataTask(
                    updater, 2, apkFile));
        }
    }

    public final void installApk(File apkFile) {
        // Any difference from the server-reported size, including a missing file whose length
        // reads as 0, shows the failure dialog instead of installing.
        if (apkFile.length() != apkSize) {
            // downloaded apk file incomplete or missing
            handler.post(new UpdateTask(this, 3));
            return;
        }
        Intent app = new Intent(Intent.ACTION_VIEW);
        //设置intent的DATA和Type属性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            app.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //通过FileProvider创建一个content类型的Uri
            Uri uri = FileProvider.getUriForFile(activity, "com.conwin.songjian.otgserialconfig.fileprovider", apkFile);
            app.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            app.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(app);
    }

}
