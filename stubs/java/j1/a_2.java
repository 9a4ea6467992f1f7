// Stand-in for a library internal that only unselected branches name.
package j1;

public class a_2 {
    public static k1.b_2 O(k1.b_2 image, int dimensionX, int dimensionY, k1.f_2 transform) {
        throw new UnsupportedOperationException();
    }

    public static int N(float d) {
        throw new UnsupportedOperationException();
    }
}
