/*
 * Builds the three swipe buttons shown on each event record row and handles taps on them against
 * the host fragment's records list. createMenu fills the holder's value, which must be an
 * ArrayList of SwipeButton. onMenuItemClick uses position to index host.records, casting each
 * entry to EventRecordFile. It uses buttonIndex to choose between sharing the file, renaming it
 * through a file name dialog, or asking for confirmation before deleting it.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.conwin.songjian.otgserialconfig.R;

import app.metadata.MultiKindHolder;
import app.util.AppUtils;
import swipemenu.ItemActionListener;
import swipemenu.ItemPopulator;
import swipemenu.SwipeButton;
import app.common.KeyUtil;

import java.io.File;
import java.util.ArrayList;

public final class RecordSwipeHandler implements ItemActionListener, ItemPopulator {

    public final EventRecordListFragment host;

    public RecordSwipeHandler(EventRecordListFragment host) {
        this.host = host;
    }

    @Override
    public void createMenu(MultiKindHolder holder) {
        // These arrays are index-aligned: button 0 shares, 1 renames and 2 deletes, matching
        // buttonIndex in onMenuItemClick. Widths are in dp.
        final int [] dp = {70, 80, 70};
        final int [] bgId = {
                R.color.shareButtonBackground,
                R.color.renameButtonBackground,
                R.color.deleteButtonBackground};
        final int [] textId = {R.string.share, R.string.rename, R.string.delete};
        // Each call appends three buttons after anything already in the holder's list. If value is
        // not an ArrayList of SwipeButton, the unchecked cast fails with ClassCastException when
        // add is called.
        for (int i=0; i<3; i++) {
            final SwipeButton button = new SwipeButton();
            button.background = new ColorDrawable(host.getResources().getColor(bgId[i]));
            // dp 转换为像素
            button.width = (int) (host.viewer.getResources().getDisplayMetrics().density * dp[i]);
            button.title = host.getString(textId[i]);
            button.titleSize = 16;
            button.titleColor = host.getResources().getColor(R.color.swipeTitleColor);
            //noinspection unchecked
            ((ArrayList<SwipeButton>) holder.value).add(button);
        }
    }

    @Override
    public void onMenuItemClick(int position, int buttonIndex) {
        final EventRecordListFragment host = this.host;
        switch (buttonIndex) {
            case 0: {
                final File file = ((EventRecordFile) host.records.get(position)).file;
                // The share text is the localized share prefix followed directly by the file name,
                // with no separator added.
                AppUtils.shareFile(host.viewer, file, host.getString(R.string.share_event_record) + file.getName());
                break;
            }
            case 1: {
                final EventRecordFile record = (EventRecordFile) host.records.get(position);
                // The suggested name starts with the record's model and an underscore, followed by
                // what KeyUtil.appendAll adds from acct with the "_" separator. ".txt" is passed
                // separately, and the holder carries the host, the record and code 17 into the
                // dialog.
                host.viewer.showFileNameDialog(
                        KeyUtil.appendAll(new StringBuilder().append(record.model).append("_"), record.acct, "_"),
                        ".txt",
                        host.getString(R.string.rename) + record.file.getName(),
                        new MultiKindHolder(host, record, 17, false));
                break;
            }
            case 2: {
                Log.i("EventRecordListFragment", "delete " + position);
                // Nothing is deleted here; the deletion runs only if OK is pressed, through
                // ActionClickListener with code 1. Cancel just closes the dialog.
                new AlertDialog.Builder(host.viewer)
                        .setTitle(R.string.tips)
                        .setMessage(String.format(host.getString(R.string.delete_event_record_tips),
                                ((EventRecordFile) host.records.get(position)).file.getName()))
                        .setPositiveButton(R.string.ok, new ActionClickListener(host, position, 1))
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                break;
            }
        }
    }
}
