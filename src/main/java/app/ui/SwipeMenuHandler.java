package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.conwin.songjian.otgserialconfig.ActivityTemplate;
import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;

import java.util.ArrayList;

public final class SwipeMenuHandler implements w0.b_2, w0.g {
    public final TemplateFragment owner;

    public SwipeMenuHandler(TemplateFragment templateFragment) {
        this.owner = templateFragment;
    }

    @Override
    public void b(int position, int index) {
        TemplateFragment ownerFragment = this.owner;
        TemplateFile file = (TemplateFile) ownerFragment.templates.get(position);
        if (index == 0) {
            AppUtils.shareFile(ownerFragment.activity, file.file, ownerFragment.k(R.string.share_template) + file.file.getName());
        } else if (index != 1) {
            if (index != 2) {
                if (index == 3) {
                    Log.i("TemplateFragment", "delete " + file.file);
                    new AlertDialog.Builder(ownerFragment.activity).setTitle(R.string.tips).setMessage(String.format(ownerFragment.activity.getString(R.string.delete_template_tips), file.file.getName())).setPositiveButton(R.string.ok, new ConfirmDeleteListener(ownerFragment, file, position, 1)).setNegativeButton(R.string.cancel, null).create().show();
                }
            } else {
                ownerFragment.activity.showFileNameDialog((String) file.values.getOrDefault("model", null) + "_", ownerFragment.k(R.string.template_file_ext), ownerFragment.k(R.string.rename) + file.file.getName(), new l3.k_2(ownerFragment, file, 19, false));
            }
        } else {
            Intent intent = new Intent(ownerFragment.activity, ActivityTemplate.class);
            intent.putExtra("templatePath", file.file.getPath());
            ownerFragment.I(intent);
        }
    }

    @Override
    public void a(l3.k_2 menu) {
        int[] widths = {60, 60, 70, 60};
        int[] colors = {R.color.shareButtonBackground, R.color.editButtonBackground, R.color.renameButtonBackground, R.color.deleteButtonBackground};
        int[] titles = {R.string.share, R.string.edit, R.string.rename, R.string.delete};
        for (int i = 0; i < 4; i++) {
            w0.c swipeButton = new w0.c();
            TemplateFragment ownerFragment = this.owner;
            swipeButton.b = new ColorDrawable(ownerFragment.activity.getResources().getColor(colors[i]));
            swipeButton.e = (int) (ownerFragment.activity.getResources().getDisplayMetrics().density * ((float) widths[i]));
            swipeButton.a = ownerFragment.k(titles[i]);
            swipeButton.d = 16;
            swipeButton.c = ownerFragment.activity.getResources().getColor(R.color.swipeTitleColor);
            ((ArrayList) menu.f).add(swipeButton);
        }
    }
}
