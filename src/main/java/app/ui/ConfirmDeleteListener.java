/*
 * Handles the OK button of a delete-confirmation dialog. Kind 0 deletes a custom voice file and
 * clears its slot in CustomVoiceFragment. Any other kind deletes a template file and drops its row
 * from TemplateFragment's list.
 */
package app.ui;

import android.content.DialogInterface;

import java.io.File;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final Object data;
    public final int kind;
    public final BaseFragment owner;
    /**
     * The index captured when the dialog was built. It is used as an array slot for voices and as
     * a list index for templates.
     */
    public final int position;

    public ConfirmDeleteListener(BaseFragment baseFragment, Object data, int position, int kind) {
        this.kind = kind;
        this.owner = baseFragment;
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                ((File) this.data).delete();
                CustomVoiceFragment customVoiceFragment = (CustomVoiceFragment) this.owner;
                // This must happen before the slot is nulled, because the list entry is found
                // through the array element.
                customVoiceFragment.voiceList.remove(customVoiceFragment.voices[this.position]);
                customVoiceFragment.voices[this.position] = null;
                CustomVoiceFragment.onCustomizeVoiceListChanged(customVoiceFragment);
                return;
            default:
                ((ConfigTemplate) this.data).file.delete();
                TemplateFragment templateFragment = (TemplateFragment) this.owner;
                // The list entry is removed and the adapter refreshed whatever the file delete()
                // call returned.
                templateFragment.templates.remove(this.position);
                templateFragment.adapter.notifyDataSetChanged();
                return;
        }
    }
}
