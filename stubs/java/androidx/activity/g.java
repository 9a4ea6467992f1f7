// Stand-in for a library internal that only unselected branches name.
package androidx.activity;

import java.util.ArrayList;
import java.util.Map;

public class g {
    public Map b;
    public ArrayList e;
    public Map f;
    public Map g;
    public Map h;

    public void a(int requestCode, int resultCode, android.content.Intent data) {
        throw new UnsupportedOperationException();
    }
}
