// Stand-in for a library internal that only unselected branches name.
package camera;

public class CameraController {
    public android.hardware.Camera camera;
    public boolean previewing;
    public OneShotPreviewCallback previewCallback;
}
