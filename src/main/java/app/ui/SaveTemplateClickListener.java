/*
 * Handles the two save buttons of the template editor: mode 0 saves the current values as a new
 * template, and any other mode overwrites the current template's file. Both first ask
 * ConfigTemplate.findMatching for a template in the list with the same values. A match with the
 * same file name reports that nothing changed, and any other match is shown to the user instead of
 * saving.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.conwin.songjian.otgserialconfig.ActivityTemplate;
import com.conwin.songjian.otgserialconfig.R;

public final class SaveTemplateClickListener implements View.OnClickListener {
    public final int mode;

    public SaveTemplateClickListener(TemplateEditFragment ctx, int arg) {
        this.mode = arg;
        this.host = ctx;
    }

    public final TemplateEditFragment host;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                ActivityTemplate template = (ActivityTemplate) host.getActivity();
                Log.i("TemplateActivity", "onSaveNew");
                ConfigTemplate same = ConfigTemplate.findMatching(template.currentTemplate.values, template.templateList);
                if (same == null) {
                    // With no match, a file-name dialog opens, prefilled with the model value plus
                    // "_" and the template extension. A ConfigCallback in mode 0 gets the result.
                    template.showFileNameDialog((String) template.currentTemplate.values.getOrDefault("model", null) + "_",
                            template.getString(R.string.template_file_ext),
                            template.getString(R.string.input_template_name_tips),
                            new ConfigCallback(0, template));
                } else if (same.file.getName().equals(template.currentTemplate.file.getName())) {
                    template.showMessage(R.string.template_not_changed);
                } else {
                    // A different file already holds these values, so no new copy is made.
                    template.showSameTemplate(same);
                }
                break;
            }
            default: {
                ActivityTemplate template = (ActivityTemplate) host.getActivity();
                Log.i("TemplateActivity", "onSaveCur");
                ConfigTemplate same = ConfigTemplate.findMatching(template.currentTemplate.values, template.templateList);
                if (same == null) {
                    // After saving in place, savedTemplate gets a copy of the current values, so
                    // later comparisons treat them as saved.
                    template.currentTemplate.save(false);
                    template.savedTemplate.values.clear();
                    template.savedTemplate.values.putAll(template.currentTemplate.values);
                    template.showMessage(R.string.template_saved);
                } else if (same.file.getName().equals(template.currentTemplate.file.getName())) {
                    template.showMessage(R.string.template_not_changed);
                } else {
                    template.showSameTemplate(same);
                }
            }
        }
    }
}
