/*
 * Runs one of two firmware jobs for FirmwareFragment. Mode 0 makes the image the sender and starts
 * its send. It sends the first pack, or reports failure when there is none, and then posts
 * BackgroundTask mode 5 to the UI thread. Any other mode adds the image to the fragment's item
 * list, re-sorts it with VoiceClipComparator mode 1 and notifies the adapter.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Log;

import app.compare.VoiceClipComparator;

import java.util.ArrayList;
import java.util.Collections;

public final class FirmwareCheckTask implements Runnable {
	public final FirmwareFragment firmware;
	public final int mode;
	public final FirmwareImage image;
	public FirmwareCheckTask(FirmwareFragment firmware, FirmwareImage image, int mode)  {
		this.mode = mode;
		this.firmware = firmware;
		this.image = image;
	}
	
	@Override
	public void run() {
		switch (mode) {
		case 0:
			Log.i("FirmwareUpdate", "start check firmware");
			// The sender is set before its send starts. The UI task is posted whether or not a
			// first pack exists.
			firmware.sender = image;
			final String firstPack = firmware.sender.startSend();
			if (firstPack != null) {
				// uptimeMillis does not jump when the wall clock changes.
				firmware.startTime = SystemClock.uptimeMillis();
				firmware.remainingText = "";
				firmware.sendCommand(firstPack);
			} else {
				firmware.onSendFailed();
			}
			firmware.activity.runOnUiThread(new BackgroundTask(5, this));
			
			return;
			
		default:
			final ArrayList<FirmwareImage> files = firmware.items;
			files.add(image);
			Collections.sort(files, new VoiceClipComparator(1, this));
			firmware.adapter.notifyDataSetChanged();
			return;
		}
	}
}
