/*
 * Does background and UI work for CustomVoiceFragment, chosen by mode. Mode 0 rescans the voice
 * directory and imports any pending activity.audioFile. It then restores slot assignments from
 * voice.json and posts PostedTask 27 to the UI thread. Mode 1 writes the slots back to voice.json
 * under keys "cstm0" to "cstm(voiceLimit-1)", the same format mode 0 reads. Mode 2 asks for
 * confirmation before writing. Modes 3 and 4 send the pending packet. Any other mode shows the
 * decode-error dialog, which mode 0 posts as mode 5.
 */
package app.ui;

import android.app.AlertDialog;
import android.util.Log;

import app.compare.VoiceClipComparator;
import app.util.AppUtils;
import app.util.UpdateDialogListener;
import app.util.StorageUtils;

import com.conwin.songjian.otgserialconfig.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceListTask implements Runnable {
	public final CustomVoiceFragment owner;
	public final int mode;
	public VoiceListTask(CustomVoiceFragment owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}
	
	@Override
	public void run() {
		switch (mode) {
		case 0: {
			final FileEntry[] voices = owner.voices;
			final ArrayList<FileEntry> voiceList = owner.voiceList;
			final File dir = StorageUtils.getExternalDir(owner.activity, owner.activity.getStorageDirName() + "/voice");
			// Without a voice directory, nothing is cleared, imported or posted.
			if (dir == null) return;
			voiceList.clear();
			final File[] files = dir.listFiles();
			for (File file : files) {
				FileEntry voice = owner.loadVoice(file);
				if (voice == null) continue;
				voiceList.add(voice);
			}
			// The list is sorted before the import, so a newly imported voice is appended at the
			// end until the next rescan.
			Collections.sort(voiceList, new VoiceClipComparator(2));
			
			if (owner.activity.audioFile != null) {
				String fileName = owner.activity.audioFile.getName();
				// find duplicate file
				for (FileEntry v : voiceList) {
					if (v.file.getName().equals(fileName)) {
						// A file with the same name already exists. The pending file is deleted
						// without importing, and its name is handed to DataTask 15.
						owner.activity.runOnUiThread(new app.util.DataTask(owner, 15, owner.activity.audioFile.getName()));
						owner.activity.audioFile.delete();
						owner.activity.audioFile = null;
						fileName = null;
						break;
					}
				}
				
				if (fileName != null) {
					File newFile = new File(dir.getPath() + "/" + owner.activity.audioFile.getName());
					AppUtils.copyFile(owner.activity.audioFile, newFile);
					owner.activity.audioFile.delete();
					owner.activity.audioFile = null;
					// A copied file that cannot be loaded is deleted again, and mode 5 shows the
					// decode-error dialog.
					FileEntry voice = owner.loadVoice(newFile);
					if (voice == null) {
						newFile.delete();
						owner.activity.runOnUiThread(new VoiceListTask(owner, 5));
					}
					else {
						voiceList.add(voice);
						owner.activity.runOnUiThread(new app.util.DataTask(owner, 16, newFile));
					}
				}
			}
			
			try {
				final String listFile = dir.getPath() + "/voice.json";
				final String text = AppUtils.readFileText(new File(listFile));
				// With no voice.json the slots keep their current entries.
				if (text != null) {
					Log.i("CustomVoiceFragment", text);
					final JSONObject data = new JSONObject(text);
					for (int i = 0; i < owner.voiceLimit; i++) {
						voices[i] = null;
						final String key = "cstm" + i;
						// A missing key throws JSONException, which ends the loop. Slots up to
						// this one have been cleared or reassigned, and later slots keep their old
						// entries. If several files share a name, the last match wins.
						final String name = data.getString(key);
						StorageUtils.logInfo("CustomVoiceFragment", "%s%d %s", "cstm", i, name);
						for (FileEntry voice : voiceList) {
							if (voice.file.getName().equals(name)) {
								voices[i] = voice;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			owner.activity.runOnUiThread(new app.util.PostedTask(27, this));
			return;
		}
			
		case 1: {
			final JSONObject data = new JSONObject();
			// Example: with voiceLimit 3 and slot 1 empty, the output is
			// {"cstm0":"a","cstm1":"","cstm2":"b"}, using the file names.
			for (int i = 0; i < owner.voiceLimit; i++) {
				final FileEntry voice = owner.voices[i];
				final String name = voice == null ? "" : voice.file.getName();
				try {
					data.put("cstm" + i, name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			File dir = StorageUtils.getExternalDir(owner.activity, owner.activity.getStorageDirName() + "/voice");
			if (dir != null) {
				Log.i("CustomVoiceFragment", data.toString());
				final String text = data.toString();
				final String listFile = dir.getPath() + "/voice.json";
				try {
					// The file is overwritten in full. getBytes uses the platform default charset,
					// which is UTF-8 on Android.
					FileOutputStream stream = new FileOutputStream(listFile);
					stream.write(text.getBytes());
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return;
		}
			
		case 2:
			// The OK button is handled by UpdateDialogListener mode 7. Cancel only dismisses.
			AlertDialog messageDialog = new AlertDialog.Builder(owner.activity)
			.setTitle(R.string.tips)
			.setMessage(owner.activity.getString(R.string.write_tips))
			.setPositiveButton(R.string.ok, new UpdateDialogListener(7, this))
			.setNegativeButton(R.string.cancel, null).create();
			messageDialog.show();
			return;
			
		case 3:
			// Modes 3 and 4 do the same thing.
			owner.sendPendingPacket();
			return;
			
		case 4:
			owner.sendPendingPacket();
			return;
			
		default:
			AlertDialog dialog = new AlertDialog.Builder(owner.activity)
			.setTitle(R.string.tips)
			.setMessage(R.string.voice_file_import_decode_error)
			.setPositiveButton(R.string.ok, null).create();
			dialog.show();
			return;
		}
	}
}
