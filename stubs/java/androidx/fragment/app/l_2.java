// Stand-in for a library internal that only unselected branches name.
package androidx.fragment.app;

public class l_2 extends RuntimeException {
    public l_2(int kind) {
    }
}
