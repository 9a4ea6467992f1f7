/*
 * Resolves and creates directories on external storage, and logs formatted messages.
 * getExternalDir uses the external storage root for apps targeting below API 29, and otherwise the
 * first app-specific external files directory. It returns null when storage is not mounted or the
 * folder cannot be created.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import androidx.core.content.ContextCompat;

public abstract class StorageUtils {
    public static final int[] SEGMENT_END = {255, 511, 1023, 2047, 4095, 8191, 16383, 32767};


	public static File getExternalDir(Context context, String relative) {
		boolean hasSdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (hasSdCard) {
			if (AppUtils.getTargetSdkVersion(context) < 29) {
				return ensureDir(Environment.getExternalStorageDirectory().getPath(), relative);
			} else {
				return ensureDir(ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getPath(), relative);
			}
		}
		return null;
	}

	public static void logInfo(String tag, String format, Object... args) {
		Log.i(tag, String.format(format, args));
	}

	public static File ensureDir(String rootPath, String dirName) {
		// A leading slash is added when missing, so root /a with either logs or /logs gives
		// /a/logs.
		if (!dirName.startsWith("/")) {
			dirName = "/" + dirName;
		}
		File dir = new File(rootPath + dirName);
		if (!dir.exists()) {
			Log.i("StorageUtils", "Dir:" + dir.toString() + " Not Exist!");
			dir.mkdirs();
			// The result of mkdirs is not used. Existence is checked again instead, and null is
			// returned when the directory still does not exist.
			if (!dir.exists()) {
				return null;
			}
			return dir;
		} else {
			Log.i("StorageUtils", "Dir:" + dir.toString() + " Already Exist!");
			return dir;
		}
	}
}
