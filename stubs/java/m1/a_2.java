// Stand-in for a library internal that only unselected branches name.
package m1;

public class a_2 {
    public static a_2 h;
    public int[] b;
    public app.metadata.MultiKindHolder c;

    public int b(int a, int b) {
        throw new UnsupportedOperationException();
    }
}
