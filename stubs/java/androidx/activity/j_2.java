// Stand-in for a library internal that only unselected branches name.
package androidx.activity;

public class j_2 {
    public static void d(ComponentActivity activity) {
        throw new UnsupportedOperationException();
    }
}
