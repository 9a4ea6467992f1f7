/*
 * Runs one firmware step chosen by action: values 0, 1 and 2 call sendNext, resend and restart on
 * the owner's sender, and any other value rescans the firmware folder. The rescan lists the folder
 * under the activity's storage directory and loads each entry through owner.loadFirmware. Each
 * image that loads is posted to the UI thread as a FirmwareCheckTask of type 1. If the activity
 * also holds a firmwareFile, that file is loaded and posted with the base folder as a
 * BackgroundTask of type 3.
 */
package app.ui;

import java.io.File;

import app.util.BackgroundTask;
import app.util.StorageUtils;

public final class FirmwareScanTask implements Runnable {

    public final int action;
    public final FirmwareFragment owner;

    public FirmwareScanTask(FirmwareFragment fragment, int type) {
        action = type;
        owner = fragment;
    }

    @Override
    public final void run() {
        // Types 0 to 2 drive the sender, and do nothing once its transfer has ended; any other
        // value rescans the firmware folder.
        if (action <= 2 && owner.sender.ended) {
            return;
        }
        switch (action) {
            default: {
                File firmwareBaseFolder;
                File[] firmwareFolders;
                FirmwareFragment owner = this.owner;
                // items is emptied before the scan, and this method adds nothing to it directly,
                // since each loaded image is handed to the UI thread instead.
                owner.items.clear();
                firmwareBaseFolder = StorageUtils.getExternalDir(owner.activity,
                        owner.activity.getStorageDirName() + "/firmware");
                // When no external folder is returned, the scan ends here with items already
                // cleared.
                if (firmwareBaseFolder != null) {
                    firmwareFolders = firmwareBaseFolder.listFiles();
                    for (int i = 0; i < firmwareFolders.length; i++) {
                        File file = firmwareFolders[i];
                        FirmwareImage firmware;
                        firmware = owner.loadFirmware(file);
                        if (firmware != null) {
                            owner.activity.runOnUiThread(new FirmwareCheckTask(owner, firmware, 1));
                        }
                    }
                    File files = owner.activity.firmwareFile;
                    if (files != null) {
                        FirmwareImage file;
                        file = owner.loadFirmware(files);
                        owner.activity.runOnUiThread(new BackgroundTask(owner, file, firmwareBaseFolder, 3));
                    }
                }
                break;
            }
            case 0:
                owner.sender.sendNext();
                break;
            case 1:
                owner.sender.resend();
                break;
            case 2:
                owner.sender.restart();
                break;
        }
    }
}
