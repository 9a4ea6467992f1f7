/*
 * Builds the about screen: it shows the installed version name and full app name, then hides or
 * wires the QR code, privacy and EULA links, share and update buttons according to the brand and
 * app-store string resources. Pull-to-refresh asks the host activity's updater for an update
 * check. The activity field is set in onCreate, so onRefresh and onCreateView depend on onCreate
 * having run first.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutFragment extends BaseConfigFragment {
    /**
     * Host activity, cast in onCreate; it stays null until then.
     */
    public ActivityMain activity;

    @Override
    public final boolean onRefresh() {
        activity.appUpdater.checkForUpdate(true);
        return true;
    }

    @Override
    public final void onCreate(Bundle bl) {
        super.onCreate(bl);
        // Without instance retention the fragment is recreated along with its activity, so
        // onCreate runs again and re-reads the new host.
        setRetainInstance(false);
        // The cast assumes the host is always ActivityMain; any other host throws
        // ClassCastException here.
        activity = (ActivityMain) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater li, ViewGroup vg, Bundle savedInstanceState) {
        View view = li.inflate(R.layout.fragment_about, vg, false);
        String version;
        try {
            // If the package lookup fails the version falls back to empty, so the label shows just
            // "V".
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
            version = "";
        }
        ((TextView) view.findViewById(R.id.textCurVersion)).setText("V" + version);
        ((TextView) view.findViewById(R.id.textAppName)).setText(activity.getFullAppName());
        String brand = getString(R.string.app_brand);
        // These two brands show no download QR code: QR image, tips, privacy section, share and
        // update buttons are all hidden.
        if (brand.equals("hybrone") || brand.equals("unbranded")) {
            view.findViewById(R.id.imageAppQR).setVisibility(View.GONE);
            view.findViewById(R.id.textQrTips).setVisibility(View.GONE);
            view.findViewById(R.id.layoutUserPrivacy).setVisibility(View.GONE);
            view.findViewById(R.id.buttonShareDownloadUrl).setVisibility(View.GONE);
            view.findViewById(R.id.buttonCheckNewVersion).setVisibility(View.GONE);
        } else if (brand.equals("lehova")) {
            ((ImageView) view.findViewById(R.id.imageAppQR))
                    .setImageResource(R.drawable.download_qr_lehova);
            // This brand keeps the QR image and its tips but swaps in its own image, while the
            // privacy section and both buttons are hidden.
            view.findViewById(R.id.layoutUserPrivacy).setVisibility(View.GONE);
            view.findViewById(R.id.buttonShareDownloadUrl).setVisibility(View.GONE);
            view.findViewById(R.id.buttonCheckNewVersion).setVisibility(View.GONE);
        } else if (getString(R.string.app_store).equals("google_play")) {
            // Play store builds hide the QR code and both buttons, and give privacy and EULA the
            // listener codes 0 and 1 rather than the 2 and 3 used in other builds.
            view.findViewById(R.id.imageAppQR).setVisibility(View.GONE);
            view.findViewById(R.id.textQrTips).setVisibility(View.GONE);
            view.findViewById(R.id.textPrivacy).setOnClickListener(new SettingsClickListener(this, 0));
            view.findViewById(R.id.textEula).setOnClickListener(new SettingsClickListener(this, 1));
            view.findViewById(R.id.buttonShareDownloadUrl).setVisibility(View.GONE);
            view.findViewById(R.id.buttonCheckNewVersion).setVisibility(View.GONE);
        } else {
            // All remaining builds keep every view and wire privacy, EULA, update check and share
            // with codes 2 to 5.
            view.findViewById(R.id.textPrivacy).setOnClickListener(new SettingsClickListener(this, 2));
            view.findViewById(R.id.textEula).setOnClickListener(new SettingsClickListener(this, 3));
            view.findViewById(R.id.buttonCheckNewVersion).setOnClickListener(new SettingsClickListener(this, 4));
            view.findViewById(R.id.buttonShareDownloadUrl).setOnClickListener(new SettingsClickListener(this, 5));
        }
        // The clear-saved-password button is wired with code 6 in every branch.
        view.findViewById(R.id.buttonClearSavedPassword)
                .setOnClickListener(new SettingsClickListener(this, 6));
        return view;
    }
}
