// Stand-in for a library-internal static-method holder; e is reached by app code, f and i only by unselected branches.
package androidx.fragment.app;

public class r0_2 {
    public static String e(String a, String b) {
        return a + b;
    }

    public static int f(int kind) {
        throw new UnsupportedOperationException();
    }

    public static int[] i(int count) {
        throw new UnsupportedOperationException();
    }
}
