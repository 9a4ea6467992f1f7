// Stand-in for a library internal that only unselected branches name.
package a0;

public class x0_2 {
    public static x1_2 j(android.view.View view, x1_2 insets) {
        throw new UnsupportedOperationException();
    }

    public static x1_2 b(android.view.View view, x1_2 insets) {
        throw new UnsupportedOperationException();
    }
}
