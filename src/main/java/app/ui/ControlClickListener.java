package app.ui;

import android.view.View;

/**
 * Mode 0 asks the host to read the parameters. Any other mode asks it to write them.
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
            owner.parent.readParams(true);
            break;
        }
        default: {
            owner.parent.writeParams();
            break;
        }
        }
    }
}
