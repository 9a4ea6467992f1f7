// Stand-in for a library internal that only unselected branches name.
package d1;

public class n_2 {
    public float a;
    public float b;

    public static float a(n_2 pattern1, n_2 pattern2) {
        throw new UnsupportedOperationException();
    }
}
