/*
 * Abstract base for settings screens that holds the texts and device details a page shows. It
 * declares the parameter read, write and messaging operations each subclass implements, and offers
 * onLeave as an empty, overridable hook.
 */
package app.ui;

public abstract class SettingsPageBase extends BaseActivity {
    public BaseConfigFragment configFragment = null;

    public String title;
    public String detail;
    public String hint;

    /**
     * The panel's model; empty until one is known, which selects the full menu.
     */
    public String model = "";
    public String version;
    public String devBuildTime;

    public String getModel() {
        return model;
    }

    public final String getTitleText() {
        // A null title becomes an empty string, so callers can display it without a null check.
        return title != null ? title : "";
    }

    public abstract void writeParam(String key, String value);

    public abstract void showMessage(String message);

    public abstract void writeParams();

    public abstract void readParams(boolean userAsked);

    public void onLeave() {
    }
}
