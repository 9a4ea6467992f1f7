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
        int i = 0;
        switch (this.kind) {
            case 0:
                KeyBusFragment keyBusFragment = (KeyBusFragment) this.owner;
                if (!checked) {
                    i = 8;
                }
                keyBusFragment.partSettingsLayout.setVisibility(i);
                return;
            default:
                ServerFragment serverFragment = (ServerFragment) this.owner;
                if (!checked) {
                    serverFragment.customMediaServerHost.setText(serverFragment.currentMediaServerHost.getText());
                    serverFragment.customMediaServerPort.setText(serverFragment.currentMediaServerPort.getText());
                }
                int currentVisibility = 8;
                ((View) serverFragment.customMediaServerHost.getParent()).setVisibility(checked ? 8 : 0);
                ((View) serverFragment.customMediaServerPort.getParent()).setVisibility(checked ? 8 : 0);
                View view = (View) serverFragment.currentMediaServerHost.getParent();
                if (checked) {
                    currentVisibility = 0;
                }
                view.setVisibility(currentVisibility);
                ((View) serverFragment.currentMediaServerPort.getParent()).setVisibility(currentVisibility);
                return;
        }
    }
}
