// Stand-in for a library internal that only unselected branches name.
package camera;

public abstract class OneShotPreviewCallback implements android.hardware.Camera.PreviewCallback {
    public common.ValueHolder callback;
}
