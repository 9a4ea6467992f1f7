/*
 * Handles the event record buttons and picks the action by the mode given at construction. Mode 0
 * starts a fresh record request unless one is already pending. Mode 1 runs EventRecordTask with
 * mode 2 in the background when records are held. Mode 2 opens the record viewer activity. Any
 * other mode asks for a password in a dialog whose OK button hands the entry to
 * ConfirmClickListener with mode 2.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.conwin.songjian.otgserialconfig.ActivityEventRecordViewer;
import com.conwin.songjian.otgserialconfig.R;

public final class EventRecordClickListener implements View.OnClickListener {

    public final EventRecordFragment owner;

    public final int mode;

    public EventRecordClickListener(EventRecordFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        EventRecordFragment owner = this.owner;
        switch(mode) {
        case 0: {
            if(owner.awaitingRecords) {
                owner.activity.showMessage(R.string.reading_record);
            }
            else {
                // Both record references are cleared and the adapter notified first, so the list
                // is emptied before new records are requested.
                owner.records = null;
                owner.recordFragment.records = null;
                owner.recordFragment.adapter.notifyDataSetChanged();
                owner.requestRecords(true);
            }
            break;
        }
        case 1: {
            if(owner.records != null) {
                owner.activity.runInBackground(new EventRecordTask(owner, 2));
            }
            else {
                owner.activity.showMessage(R.string.null_record);
            }
            break;
        }
        case 2: {
            owner.startActivity(new Intent(owner.activity, ActivityEventRecordViewer.class));
            break;
        }
        default: {
            LayoutInflater inflater = owner.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.prog_passwd_view, null);
            final EditText passwordEdit = dialogView.findViewById(R.id.editPassword);
            // The dialog reuses the password layout but hides its save-password box.
            dialogView.findViewById(R.id.checkSavePassword).setVisibility(View.GONE);
            AlertDialog dlg = new AlertDialog.Builder(owner.activity).setTitle(R.string.prompt_clear_event).setView(dialogView).setPositiveButton(R.string.ok, new ConfirmClickListener(owner, 2, passwordEdit)).create();
            dlg.show();
            break;
        }
        }
    }
}
