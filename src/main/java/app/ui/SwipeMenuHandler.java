/*
 * Backs the swipe menu of TemplateFragment's list. createMenu builds four buttons in the order
 * share, edit, rename, delete, and onMenuItemClick maps button indexes 0 to 3 to those same
 * actions. Edit opens ActivityTemplate with the file path, rename opens a file-name dialog, and
 * delete asks first and then uses ConfirmDeleteListener kind 1.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.conwin.songjian.otgserialconfig.ActivityTemplate;
import com.conwin.songjian.otgserialconfig.R;

import app.metadata.MultiKindHolder;
import app.util.AppUtils;

import java.util.ArrayList;

public final class SwipeMenuHandler implements swipemenu.ItemActionListener, swipemenu.ItemPopulator {
    public final TemplateFragment owner;

    public SwipeMenuHandler(TemplateFragment templateFragment) {
        this.owner = templateFragment;
    }

    @Override
    public void onMenuItemClick(int position, int index) {
        TemplateFragment ownerFragment = this.owner;
        ConfigTemplate file = (ConfigTemplate) ownerFragment.templates.get(position);
        // Index 0 shares, 1 edits, 2 renames and 3 deletes. Any other index does nothing.
        if (index == 0) {
            AppUtils.shareFile(ownerFragment.activity, file.file, ownerFragment.getString(R.string.share_template) + file.file.getName());
        } else if (index != 1) {
            if (index != 2) {
                if (index == 3) {
                    Log.i("TemplateFragment", "delete " + file.file);
                    // Nothing is deleted here. Only the dialog's OK button runs the delete, with
                    // the same list position.
                    new AlertDialog.Builder(ownerFragment.activity).setTitle(R.string.tips).setMessage(String.format(ownerFragment.activity.getString(R.string.delete_template_tips), file.file.getName())).setPositiveButton(R.string.ok, new ConfirmDeleteListener(ownerFragment, file, position, 1)).setNegativeButton(R.string.cancel, null).create().show();
                }
            } else {
                // The rename dialog is prefilled with the template's "model" value plus "_". The
                // result goes to a holder that carries the fragment and template with kind 19.
                ownerFragment.activity.showFileNameDialog((String) file.values.getOrDefault("model", null) + "_", ownerFragment.getString(R.string.template_file_ext), ownerFragment.getString(R.string.rename) + file.file.getName(), new MultiKindHolder(ownerFragment, file, 19, false));
            }
        } else {
            Intent intent = new Intent(ownerFragment.activity, ActivityTemplate.class);
            // The edit screen gets only the file path and loads the template from it.
            intent.putExtra("templatePath", file.file.getPath());
            ownerFragment.startActivity(intent);
        }
    }

    @Override
    public void createMenu(MultiKindHolder menu) {
        // The four arrays line up by index with each other and with the click indexes, so
        // reordering one means reordering all and the click handler.
        int[] widths = {60, 60, 70, 60};
        int[] colors = {R.color.shareButtonBackground, R.color.editButtonBackground, R.color.renameButtonBackground, R.color.deleteButtonBackground};
        int[] titles = {R.string.share, R.string.edit, R.string.rename, R.string.delete};
        for (int i = 0; i < 4; i++) {
            swipemenu.SwipeButton swipeButton = new swipemenu.SwipeButton();
            TemplateFragment ownerFragment = this.owner;
            swipeButton.background = new ColorDrawable(ownerFragment.activity.getResources().getColor(colors[i]));
            // Widths are in dp and scaled by screen density: 70 at density 2.0 gives 140 px.
            swipeButton.width = (int) (ownerFragment.activity.getResources().getDisplayMetrics().density * ((float) widths[i]));
            swipeButton.title = ownerFragment.getString(titles[i]);
            swipeButton.titleSize = 16;
            swipeButton.titleColor = ownerFragment.activity.getResources().getColor(R.color.swipeTitleColor);
            ((ArrayList) menu.value).add(swipeButton);
        }
    }
}
