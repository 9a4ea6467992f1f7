/*
 * Shows or hides views in one of two fragments when a checkbox changes, and `kind` picks which
 * fragment the owner is cast to. Kind 0 shows the KeyBusFragment part-settings layout only while
 * checked. Any other kind switches ServerFragment between its current and custom media-server host
 * and port rows.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final androidx.fragment.app.Fragment owner;

    public CheckChangeListener(int kind, androidx.fragment.app.Fragment fragment) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int visibility = View.VISIBLE;
        // A kind that does not match the owner's real type fails with a ClassCastException at the
        // cast.
        switch (this.kind) {
            case 0:
                KeyBusFragment keyBusFragment = (KeyBusFragment) this.owner;
                if (!checked) {
                    visibility = View.GONE;
                }
                keyBusFragment.partSettingsLayout.setVisibility(visibility);
                return;
            default:
                ServerFragment serverFragment = (ServerFragment) this.owner;
                // On uncheck, the custom fields are filled with the current host and port before
                // their rows appear, so editing starts from the values in use.
                if (!checked) {
                    serverFragment.customMediaServerHost.setText(serverFragment.currentMediaServerHost.getText());
                    serverFragment.customMediaServerPort.setText(serverFragment.currentMediaServerPort.getText());
                }
                // The custom rows and the current rows always get opposite visibility. Each row is
                // hidden through the field's parent, so the whole container around the field goes
                // with it.
                int currentVisibility = View.GONE;
                ((View) serverFragment.customMediaServerHost.getParent()).setVisibility(checked ? View.GONE : View.VISIBLE);
                ((View) serverFragment.customMediaServerPort.getParent()).setVisibility(checked ? View.GONE : View.VISIBLE);
                View view = (View) serverFragment.currentMediaServerHost.getParent();
                if (checked) {
                    currentVisibility = View.VISIBLE;
                }
                view.setVisibility(currentVisibility);
                ((View) serverFragment.currentMediaServerPort.getParent()).setVisibility(currentVisibility);
                return;
        }
    }
}
