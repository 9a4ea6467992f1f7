// Stand-in for a library internal that only unselected branches name.
package camera;

public class CameraSession {
    public CameraController controller;
}
