/*
 * Background job that moves a handed-in firmware file into the firmware folder and then updates
 * the page on the UI thread. It changes the shared FirmwareImage and the activity's firmwareFile
 * before posting BackgroundTask kind 6, so the list sees the copy's path.
 */
package firmware;

import app.holder.ItemHolder;
import app.ui.BackgroundTask;
import app.ui.FirmwareFragment;
import app.ui.FirmwareImage;
import app.util.AppUtils;

import java.io.File;

/**
 * Imports the firmware file handed to the app from outside (activity.firmwareFile): copies it
 * into the firmware folder under its own name (numbered if that name is taken), deletes the
 * handed-in file, points the loaded firmware at the copy and adds it to the page's list.
 */
public final class ImportTask implements Runnable {
    public final FirmwareFragment fragment;
    public final File folder;
    public final String name;
    public final FirmwareImage firmware;

    /**
     * Callers pass mode 1, the import; it is the only job of this task.
     */
    public ImportTask(FirmwareFragment fragment, File folder, String name, FirmwareImage firmware, int mode) {
        // mode is not stored; run() always performs the import.
        this.fragment = fragment;
        this.folder = folder;
        this.name = name;
        this.firmware = firmware;
    }

    @Override
    public final void run() {
        // The loaded firmware still points at the handed-in file.
        File source = firmware.file;
        // dot > 0 keeps a name that starts with its only dot whole: ".bin" gets base ".bin" and no
        // extension, while "fw.v2.bin" splits into "fw.v2" and ".bin".
        int dot = name.lastIndexOf('.');
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // uniqueFile picks a name not yet in the folder from the base name and extension, so an
        // existing image is never overwritten.
        File copy = AppUtils.uniqueFile(folder.getPath(), baseName, ext);
        AppUtils.copyFile(source, copy);
        // Deleted only after the copy call returns, so the firmware's bytes remain in the folder.
        source.delete();
        // Clearing the activity's pending file keeps the same handed-in file from being imported
        // again.
        fragment.activity.firmwareFile = null;
        firmware.file = copy;
        fragment.activity.runOnUiThread(new BackgroundTask(6, new ItemHolder(fragment, firmware)));
    }
}
