// Stand-in for a library internal that only unselected branches name.
package permission;

public interface PermissionsResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
