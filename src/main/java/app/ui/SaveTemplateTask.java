/*
 * Saves a parameter set as a new template file, then hands the result back to TemplateFragment.
 * The file is created in the fragment's template directory with a unique name. The finished
 * template is posted to the UI thread as DataTask kind 22.
 */
package app.ui;

import android.util.Log;

import com.conwin.songjian.otgserialconfig.R;

import app.util.AppUtils;

import java.io.File;

public final class SaveTemplateTask implements Runnable {
    public final TemplateFragment owner;
    public final data.ParamMap params;
    public final String name;
    public final boolean overwrite;

    public SaveTemplateTask(TemplateFragment templateFragment, String name, data.ParamMap params, boolean overwrite) {
        this.owner = templateFragment;
        this.name = name;
        this.params = params;
        this.overwrite = overwrite;
    }

    @Override
    public final void run() {
        Log.i("TemplateFragment", "saveNewTemplate");
        TemplateFragment ownerFragment = this.owner;
        // The name comes from the template directory, the requested name and the template file
        // extension.
        File uniqueFile = AppUtils.uniqueFile(ownerFragment.templateDir.getPath(), this.name, ownerFragment.activity.getString(R.string.template_file_ext));
        ConfigTemplate template = new ConfigTemplate(uniqueFile, this.params);
        // The overwrite flag is passed straight to save.
        template.save(this.overwrite);
        // Only the template object crosses back to the UI thread. The list update happens in the
        // posted task.
        ownerFragment.activity.runOnUiThread(new app.util.DataTask(ownerFragment, 22, template));
    }
}
