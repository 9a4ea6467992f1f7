/*
 * Redirects the settings screen's read and write hooks from a device to the in-memory map
 * currentTemplate.values. readParams hands that map to the open page, writeParams makes the page
 * collect its fields, and each collected value lands in the map through writeParam. showMessage
 * and updateInfo keep the title and info lines in step with the open page. titleText and infoText
 * must be set before the first showMessage or updateInfo call.
 */
package com.conwin.songjian.otgserialconfig;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.ConfigTemplate;
import app.ui.SettingsPageBase;

/**
 * Edits a template file offline, opened with the extra "templatePath". The pages of its model read
 * from the template and write into it instead of a device; the save buttons store it on disk.
 * Start-up: DataTask kind 20 loads the templates in the background, then PostedTask kind 23 builds the screen.
 */
public class ActivityTemplate extends SettingsPageBase {
    /**
     * The template being edited. Its values are what the pages read and write.
     */
    public ConfigTemplate currentTemplate;
    /**
     * The values as last stored on disk.
     */
    public ConfigTemplate savedTemplate;
    /**
     * Every template of the folder, for the duplicate checks of the save buttons.
     */
    public final ArrayList<ConfigTemplate> templateList = new ArrayList<>();
    public TextView titleText;
    public TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path may be null when the extra is missing; what happens then is up to DataTask kind
        // 20.
        runInBackground(new app.util.DataTask(this, 20, getIntent().getStringExtra("templatePath")));
    }

    /**
     * Leaving an open page first stores its values into the template, as the write button does in
     * the main screen.
     */
    @Override
    public void onBackPressed() {
        // isAdded() skips a page object that is set but no longer attached, so only a shown page
        // is written back.
        if (configFragment != null && configFragment.isAdded()) {
            writeParams();
            // Clearing the page makes later readParams and writeParams calls do nothing until
            // another page opens.
            configFragment = null;
            // "home" resets title to null, so the title line falls back to the file name.
            showMessage("home");
        }
        super.onBackPressed();
    }

    /**
     * Title: the open page, or the template's file name. Info: the template's model, version and
     * build time.
     */
    public void updateInfo() {
        titleText.setText(title != null ? title : currentTemplate.file.getName());
        // A missing version or build time becomes an empty string, so the two-space separators
        // stay; a template with neither shows the model followed by four spaces.
        infoText.setText(getModel() + "  " + (version != null ? version : "") + "  " + (devBuildTime != null ? devBuildTime : ""));
    }

    /**
     * The values are already stored in another template, same.
     */
    public void showSameTemplate(ConfigTemplate same) {
        // The %s in the tips string is filled with the other template's file name.
        new AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(String.format(getString(R.string.equal_template_tips), same.file.getName()))
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }

    /**
     * Read: the open page gets the template's values.
     */
    @Override
    public void readParams(boolean userAsked) {
        if (configFragment != null) {
            // The whole values map is passed; each page picks out the keys it shows.
            configFragment.onReceiveConfigMap(currentTemplate.values);
        }
    }

    /**
     * Write: the open page collects its values; the changed ones reach writeParam.
     */
    @Override
    public void writeParams() {
        if (configFragment != null) {
            configFragment.collectConfig();
        }
        // Refreshed after collecting, since written values such as the version can change the info
        // line.
        updateInfo();
    }

    /**
     * Writes one parameter into the template; nothing is sent to a device.
     */
    @Override
    public void writeParam(String key, String value) {
        // put replaces any earlier value of the key; the change stays in memory until a save
        // button stores it.
        currentTemplate.values.put(key, value);
    }

    /**
     * Sets the title line; "home" shows the template's file name.
     */
    @Override
    public void showMessage(String message) {
        // Any other text becomes the title and hides the file name until "home" is shown again.
        title = message.equals("home") ? null : message;
        updateInfo();
    }
}
