package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final ResultListener owner;
    public final String title;
    public final EditText input;

    public RenameClickListener(ResultListener owner, String title, EditText input) {
        this.owner = owner;
        this.title = title;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface statistics, int adjust) {
        // The title and the typed text are joined with no separator. The dialog and button
        // arguments are ignored.
        String result = title + input.getText();
        owner.onResult(result);
    }
}
