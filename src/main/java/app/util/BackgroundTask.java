/*
 * Runs one of several jobs chosen by taskType, and the meaning of first, second and third depends
 * on that type. Type 0 is one tick of the countdown dialog owned by a MultiTypeHolder, and type 1
 * attaches a view through a ViewController. Type 2 runs a Callable and posts its result to a
 * handler, and type 3 checks an imported firmware image for duplicates. Any other type writes a
 * parameter through the activity.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.conwin.songjian.otgserialconfig.R;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.Callable;

import app.ui.FirmwareFragment;
import app.ui.SendParamsTask;
import app.ui.FirmwareImage;

import firmware.ImportTask;

import host.ViewController;

public final class BackgroundTask implements Runnable {
	public final int taskType;
	public final Object first;
	public final Object second;
	public final Object third;

	public BackgroundTask(Object first, Object second, Object third, int taskType) {
		this.taskType = taskType;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public final void run() {
		MultiTypeHolder countdown;
		switch(taskType) {
			case 0:
				countdown = (MultiTypeHolder) first;
				// Each tick lowers the count, shows it and reposts the holder's worker one second
				// later. With the starting count of 31, the label shows 30 down to 0, and the 32nd
				// run dismisses the dialog and runs the optional callback.
				if (countdown.count > 0) {
					countdown.count = countdown.count - 1;
					((TextView) second).setText(String.valueOf(countdown.count));
					((Handler) countdown.handler).postDelayed((BackgroundTask) countdown.worker, 1000L);
				} else {
					((AlertDialog) countdown.lock).dismiss();
					Runnable onFinished = (Runnable) third;
					if (onFinished != null) {
						onFinished.run();
					}
				}
				return;
			case 1:
				ViewController.attach(((ViewController) first).container, (View) second, (View) third);
				return;
			case 2:
				Object result = null;

				// An exception is swallowed, so the DataTask is still posted and carries a null
				// result.
				try {
					result = ((Callable) second).call();
				} catch (Exception ignored) {
				}

				Consumer callback = (Consumer) third;
				((Handler) first).post(new DataTask(callback, result, 10, false));
				return;
			case 3:
				FirmwareFragment fragment = (FirmwareFragment) first;
				FirmwareImage voiceFile = (FirmwareImage) second;
				File file = (File) third;
				// A null image gets the invalid-firmware message, and the activity's pending
				// firmware file is deleted and cleared.
				if (voiceFile != null) {
					Iterator iterator = fragment.items.iterator();
					FirmwareImage duplicate = null;

					while(iterator.hasNext()) {
						FirmwareImage candidate = (FirmwareImage) iterator.next();
						// A duplicate must match checksum, model and build time. It is
						// rejected and the newly imported file deleted.
						if (candidate.checksum.equals(voiceFile.checksum) && candidate.model.equals(voiceFile.model) && candidate.buildTime.equals(voiceFile.buildTime)) {
							duplicate = candidate;
							break;
						}
					}

					if (duplicate != null) {
						Context context = fragment.activity;
						// The format string takes the new file name and then the existing file
						// name.
						Toast.makeText(context, String.format(fragment.activity.getString(R.string.import_equal_firmware_tips), fragment.activity.firmwareFile.getName(), duplicate.file.getName()), Toast.LENGTH_LONG).show();
						fragment.activity.firmwareFile.delete();
						fragment.activity.firmwareFile = null;
					} else {
						// A new image is imported on a background task while a toast reports its
						// name.
						String name = voiceFile.file.getName();
						fragment.activity.runInBackground(new ImportTask(fragment, file, name, voiceFile, 1));
						Context context = fragment.activity;
						Toast.makeText(context, String.format(fragment.activity.getString(R.string.import_firmware_tips), voiceFile.file.getName()), Toast.LENGTH_LONG).show();
					}
				} else {
					Context context = fragment.activity;
					Toast.makeText(context, String.format(fragment.activity.getString(R.string.invalid_firmware_tips), fragment.activity.firmwareFile.getName()), Toast.LENGTH_LONG).show();
					fragment.activity.firmwareFile.delete();
					fragment.activity.firmwareFile = null;
				}

				return;
			default:
				((SendParamsTask) first).owner.activity.writeParam((String) second, (String) third);
				return;
		}
	}
}
