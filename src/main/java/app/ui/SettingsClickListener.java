/*
 * Handles taps on the about page, chosen by action. Actions 0 and 2 open one web page and 1 and 3
 * open another. Action 4 asks the app updater to check for a new version, 5 shares a download
 * link, and any other value deals with the saved programming password.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.util.UpdateDialogListener;

import com.conwin.songjian.otgserialconfig.R;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final AboutFragment fragment;

    public SettingsClickListener(AboutFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.activity.openUrl("http://pub.brand-one.example/apple/app-privacy.html");
                return;
            case 1:
                this.fragment.activity.openUrl("http://cos.brand-two.example/pub/otg-app-eula.html");
                return;
            case 2:
                this.fragment.activity.openUrl("http://pub.brand-one.example/apple/app-privacy.html");
                return;
            case 3:
                this.fragment.activity.openUrl("http://cos.brand-two.example/pub/otg-app-eula.html");
                return;
            case 4:
                this.fragment.activity.appUpdater.checkForUpdate(true);
                return;
            case 5:
                // Sends the link as plain text through a chooser, so the user picks the app to
                // share it with.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", "http://download.brand-one.example/app-download?model=cn0902");
                intent.setType("text/plain");
                AboutFragment ab = this.fragment;
                ab.startActivity(Intent.createChooser(intent, ab.activity.getString(R.string.share_download_url)));
                return;
            default:
                AboutFragment ab2 = this.fragment;
                // The password is read from the ConfigAppData preferences under progPasswd,
                // defaulting to empty. With none saved, only a message is shown; otherwise a
                // confirm dialog hands the OK to UpdateDialogListener 2 with this listener.
                String string = ab2.activity.getSharedPreferences("ConfigAppData", 0).getString("progPasswd", "");
                if (string == null || string.isEmpty()) {
                    ab2.activity.showMessage(R.string.none_saved);
                } else {
                    new AlertDialog.Builder(ab2.host).setTitle(R.string.tips).setMessage(R.string.confirm_clear).setPositiveButton(R.string.ok, new UpdateDialogListener(2, this)).setNegativeButton(R.string.cancel, null).create().show();
                }
                return;
        }
    }
}
