/*
 * Handles dialog button clicks, chosen by mode. Mode 0 finishes the activity. Mode 1 stores
 * showStartPrompt as false in the private ConfigAppData preferences. Any other mode shares the
 * current log file, with a title made from a string resource followed by the file name.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.util.AppUtils;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final ActivityMain activity;
	public final int mode;
	public DialogClickListener(ActivityMain activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode) {
		case 0:
			activity.finish();
			return;
		case 1:
			final SharedPreferences appConfig = activity.getSharedPreferences("ConfigAppData", ActivityMain.MODE_PRIVATE);
			final SharedPreferences.Editor editor = appConfig.edit();
			editor.putBoolean("showStartPrompt", false);
			// apply commits to memory at once and writes to disk in the background.
			editor.apply();
			return;
		default:
			AppUtils.shareFile(activity, activity.logFile, activity.getString(R.string.share_log_file) + activity.logFile.getName());
		}
	}
}
