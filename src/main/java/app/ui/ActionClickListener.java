/*
 * Handles a dialog's confirm click in one of three ways chosen by mode. Mode 0 joins the
 * CustomTextFragment's loaded chunks into one fontData buffer and starts sending it. Mode 1
 * deletes an EventRecordListFragment entry, and any other mode deletes a FirmwareFragment entry.
 */
package app.ui;

import android.content.DialogInterface;

import task.FileLoadTask;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final androidx.fragment.app.Fragment owner;
    public final int index;

    public ActionClickListener(androidx.fragment.app.Fragment owner, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> {
                CustomTextFragment fragment = (CustomTextFragment) owner;
                // In mode 0, index holds the total byte length, not a list position. It must be at
                // least the sum of the chunk lengths, or arraycopy throws
                // IndexOutOfBoundsException.
                int fontLength = index;
                fragment.fontData = new byte[fontLength];
                int offset = 0;
                for (FileLoadTask file : fragment.lines) {
                    System.arraycopy(file.file, 0, fragment.fontData, offset, ((byte[]) file.file).length);
                    offset += ((byte[]) file.file).length;
                }

                fragment.dataOffset = -1;
                fragment.progressBar.setMax(fontLength);
                fragment.progressBar.setProgress(0);
                fragment.currentPack = fragment.nextChunkMessage();
                fragment.sendPacket();
            }
            case 1 -> {
                EventRecordListFragment fragment = (EventRecordListFragment) owner;
                // The file is deleted before the entry is removed from the list, so index still
                // points at the same item.
                fragment.records.get(index).file.delete();
                fragment.records.remove(index);
                fragment.adapter.notifyDataSetChanged();
            }
            default -> {
                FirmwareFragment fragment = (FirmwareFragment) owner;
                fragment.items.get(index).file.delete();
                fragment.items.remove(index);
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
