package app.ui;

import android.view.View;

/**
 * Mode 0 marks the host busy. Any other mode asks the host to refresh.
 */
public final class ControlClickListener implements View.OnClickListener {

    public final ReadWriteFragment owner;

    public final int mode;

    public ControlClickListener(ReadWriteFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch(mode) {
        case 0: {
            owner.parent.setBusy(true);
            break;
        }
        default: {
            owner.parent.refresh();
            break;
        }
        }
    }
}
