// Stand-in for a library-internal static-method holder that only unselected branches name.
package android.support.v4.media.session;

public class a_2 {
    public static Object z(g4.g0_2 message, Object extension) {
        throw new UnsupportedOperationException();
    }
}
