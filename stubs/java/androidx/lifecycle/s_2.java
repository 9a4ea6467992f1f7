// Stand-in for a library internal that only unselected branches name.
package androidx.lifecycle;

public class s_2 {
    public void d(k_2 event) {
        throw new UnsupportedOperationException();
    }
}
