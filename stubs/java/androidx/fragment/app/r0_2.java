// Stand-in for a library-internal static-method holder that only unselected branches name.
package androidx.fragment.app;

public class r0_2 {
    public static int f(int kind) {
        throw new UnsupportedOperationException();
    }

    public static int[] i(int count) {
        throw new UnsupportedOperationException();
    }
}
