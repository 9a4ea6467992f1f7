/*
 * Runs one step of the app update flow chosen by kind: either the background version check or a UI
 * result that the check posts back through the updater's handler. Kind 1 runs on the updater's
 * executor, probes network reachability, reads the installed version name and fetches a build
 * record. When the versions differ it reads the apk's size and then posts kind 2. Other outcomes
 * post kind 0, DataTask or PostedTask messages, and only when notifyUser is set. Kinds 0, 2 and 3
 * show toasts and dialogs, so they are always posted to the handler rather than run on the
 * executor.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.conwin.songjian.otgserialconfig.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateTask implements Runnable {

    public final int kind;
    public final AppUpdater updater;

    public UpdateTask(AppUpdater updater, int kind) {
        this.kind = kind;
        this.updater = updater;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // already latest version
                Toast.makeText(
                        updater.activity, R.string.already_latest, Toast.LENGTH_SHORT
                ).show();
                return;

            case 1:
                // background check for a latest version, done below
                break;

            case 2:
                // Builds the dialog body from currentVersion, newVersion and apkSize, which kind 1
                // filled before posting this task; the positive button passes this task to
                // UpdateDialogListener kind 0, which starts the download.
                AppUpdater appUpdater = updater;
                AlertDialog.Builder dialog = new AlertDialog.Builder(appUpdater.activity);
                dialog.setTitle(R.string.new_version_found);
                StringBuilder s = new StringBuilder();
                s.append(appUpdater.activity.getString(R.string.cur_version))
                        .append(appUpdater.currentVersion).append('\n')
                        .append(appUpdater.activity.getString(R.string.new_version))
                        .append(appUpdater.newVersion).append('\n')
                        .append(appUpdater.activity.getString(R.string.apkSize))
                        .append(AppUtils.formatSize(appUpdater.apkSize)).append("\n\n\n");
                dialog.setMessage(s.toString());
                dialog.setPositiveButton(R.string.update_now, new UpdateDialogListener(0, this));
                // A null listener just closes the dialog; nothing is stored, so the next check
                // asks again.
                dialog.setNegativeButton(R.string.check_on_next_time, null);
                dialog.create().show();
                return;

            // Kind 3 is posted when storage is short or the downloaded length differs; any other
            // unlisted kind also shows this dialog.
            default: // download apk file fail
                dialog = new AlertDialog.Builder(updater.activity);
                dialog.setTitle(R.string.update_fail).setMessage(R.string.update_fail_tips);
                dialog.setPositiveButton(R.string.ok, null);
                dialog.create().show();
                return;
        }

        // check if the network can be used
        String[] testUrls = {"https://www.baidu.com", "https://www.qq.com"};
        // A probe URL succeeds when it answers with a status below 400, and the loop stops at the
        // first success, so the second URL is tried only if the first fails; each URL allows up to
        // 30 s to connect and 10 s to read.
        boolean connSuc = false;
        for (String testUrl : testUrls) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(testUrl).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(10000);
                if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    conn.disconnect();
                    Log.i("Utils", "isNetworkEffective " + testUrl);
                    connSuc = true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (connSuc) {
                break;
            }
        }

        AppUpdater appUpdater = updater;
        Handler handler = appUpdater.handler;
        final Context activity = appUpdater.activity;

        if (connSuc) {
            try {
                // get the version name from the package information
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                        activity.getPackageName(), 0);
                // version name
                appUpdater.currentVersion = packageInfo.versionName;

                // get version info
                String response = AppUtils.fetchBuildInfo(); // response by Internet !!!

                // A null response ends the check without any message, even when notifyUser is set.
                if (response != null) {
                    JSONObject data = new JSONObject(response);
                    appUpdater.newVersion = data.getString("version");

                    JSONArray urlArray = data.getJSONArray("urls");
                    // Only the first entry of urls is used; an empty array throws JSONException
                    // and is reported as a version error.
                    appUpdater.downloadUrl = urlArray.getString(0);
                    Log.i("c1.g", appUpdater.downloadUrl);

                    Log.i("c1.g", "newVsn " + appUpdater.newVersion + " curVsn "
                            + appUpdater.currentVersion);

                    // The versions are compared for equality, so any difference, not only a higher
                    // version, counts as an update.
                    if (!appUpdater.currentVersion.equals(appUpdater.newVersion)) {
                        HttpURLConnection appConn = null;

                        try {
                            URL appUrl = new URL(appUpdater.downloadUrl);
                            appConn = (HttpURLConnection) appUrl.openConnection();
                            int resCode = appConn.getResponseCode();

                            if (resCode == HttpURLConnection.HTTP_OK) {
                                // The header length taken here is what installApk later compares
                                // with the downloaded file's length.
                                appUpdater.apkSize = appConn.getContentLength();
                                handler.post(new UpdateTask(appUpdater, 2)); // show new version dialog

                            } else {
                                // remote file unavailable
                                String errMsg = activity.getString(R.string.apk_error) + resCode;
                                // The message is the apk_error text plus the status code, e.g. a
                                // 404 reply appends 404.
                                if (appUpdater.notifyUser) {
                                    appUpdater.handler.post(new DataTask(
                                            appUpdater, 1, errMsg));
                                }
                            }

                        } catch (final IOException e) {
                            e.printStackTrace();
                            String errMsg = activity.getString(R.string.apk_error) + e.getMessage();
                            if (appUpdater.notifyUser) {
                                appUpdater.handler.post(new DataTask(
                                        appUpdater, 1, errMsg));
                            }

                        } finally {
                            if (appConn != null) {
                                appConn.disconnect();
                            }
                        }

                    } else {
                        if (appUpdater.notifyUser) {
                            handler.post(new UpdateTask(appUpdater, 0)); // already latest
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                // A missing own package is only logged; no message reaches the user.
                e.printStackTrace();

            } catch (JSONException e) {
                e.printStackTrace();
                String errMsg = activity.getString(R.string.new_vsn_error) + e.getMessage();
                if (appUpdater.notifyUser) {
                    appUpdater.handler.post(new DataTask(appUpdater, 1, errMsg));
                }
            }

        } else if (appUpdater.notifyUser) {
            // network can't be used
            appUpdater.handler.post(new PostedTask(5, this));
        }

        // Reached after every handled outcome of the check, so later checkForUpdate calls are
        // accepted again.
        updater.state = AppUpdater.STATE_IDLE; // mutex end
    }

}
