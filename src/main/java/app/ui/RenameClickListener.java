package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final ResultListener owner;
    public final String prefix;
    public final EditText input;

    public RenameClickListener(ResultListener owner, String prefix, EditText input) {
        this.owner = owner;
        this.prefix = prefix;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The prefix and the typed text are joined with no separator. The dialog and button
        // arguments are ignored.
        String result = prefix + input.getText();
        owner.onResult(result);
    }
}
