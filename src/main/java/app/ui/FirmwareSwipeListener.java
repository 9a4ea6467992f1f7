/*
 * Builds the three swipe buttons shown on each firmware row and acts on a tap of one of them. The
 * row index picks a FirmwareImage from the fragment's items list. The button position picks the
 * action: 0 shares the file, 1 opens a rename dialog, and 2 asks before deleting. The order of the
 * arrays in createMenu must therefore match the cases in onMenuItemClick.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.conwin.songjian.otgserialconfig.R;

import app.metadata.MultiKindHolder;
import app.util.AppUtils;
import app.common.KeyUtil;
import swipemenu.ItemActionListener;
import swipemenu.ItemPopulator;
import swipemenu.SwipeButton;

import java.io.File;
import java.util.ArrayList;

public final class FirmwareSwipeListener implements ItemActionListener, ItemPopulator {
    public final FirmwareFragment fragment;

    public FirmwareSwipeListener(FirmwareFragment firmwareFragment) {
        fragment = firmwareFragment;
    }

    @Override
    public void createMenu(MultiKindHolder multiKindHolder) {
        // Widths are in dp and are turned into pixels below, for example 70 dp at density 2.0
        // gives 140 px. The three arrays are read by the same index, so they must stay aligned.
        int[] widths = {70, 80, 70};
        int[] colors = {R.color.shareButtonBackground, R.color.renameButtonBackground, R.color.deleteButtonBackground};
        int[] labels = {R.string.share, R.string.rename, R.string.delete};

        for (int i = 0; i < 3; i++) {
            SwipeButton btn = new SwipeButton();
            btn.background = new ColorDrawable(fragment.activity.getResources().getColor(colors[i]));
            // The float product is cast, which drops any fraction, so 70 dp at density 1.5 gives
            // exactly 105 px.
            btn.width = (int) ((float) widths[i] * fragment.activity.getResources().getDisplayMetrics().density);
            btn.title = fragment.getString(labels[i]);
            btn.titleSize = 16;
            btn.titleColor = fragment.activity.getResources().getColor(R.color.swipeTitleColor);
            ((ArrayList) multiKindHolder.value).add(btn);
        }
    }

    @Override
    public void onMenuItemClick(int i, int i2) {
        FirmwareFragment firmwareFragment = fragment;
        ArrayList arrayList = firmwareFragment.items;
        if (i2 != 0) {
            if (i2 != 1) {
                if (i2 == 2) {
                    Log.i("FirmwareUpdate", "delete " + i);
                    // Nothing is deleted here. Only the OK button hands the row index and action 2
                    // to ActionClickListener, and Cancel just closes the dialog.
                    new AlertDialog.Builder(firmwareFragment.activity).setTitle(R.string.tips).setMessage(String.format(firmwareFragment.activity.getString(R.string.delete_firmware_tips), ((FirmwareImage) arrayList.get(i)).file.getName())).setPositiveButton(R.string.ok, new ActionClickListener(firmwareFragment, i, 2)).setNegativeButton(R.string.cancel, null).create().show();
                }
            } else {
                // The holder passed as the dialog callback carries both the fragment and this
                // firmware entry, so the chosen name can be applied to the right file.
                FirmwareImage firmware = (FirmwareImage) arrayList.get(i);
                // Proposes model followed by "_" as the starting name, with a ".bin"
                // extension.
                firmwareFragment.activity.showFileNameDialog(KeyUtil.appendAll(new StringBuilder(), firmware.model, "_"), ".bin", firmwareFragment.activity.getString(R.string.rename) + firmware.file.getName(), new MultiKindHolder(firmwareFragment, firmware, 18, false));
            }
        } else {
            Log.i("FirmwareUpdate", "share " + i);
            // The share title is the share_firmware text followed by the file name.
            File file = ((FirmwareImage) arrayList.get(i)).file;
            AppUtils.shareFile(firmwareFragment.activity, file, firmwareFragment.getString(R.string.share_firmware) + file.getName());
        }
    }
}
