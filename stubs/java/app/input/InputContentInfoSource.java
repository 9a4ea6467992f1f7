// Stand-in for a library internal that only unselected branches name.
package app.input;

public interface InputContentInfoSource {
    android.net.Uri getContentUri();

    android.content.ClipDescription getDescription();

    android.net.Uri getLinkUri();

    Object getInfo();

    void requestPermission();
}
