// Stand-in for a library internal that only unselected branches name.
package z1;

public class a_2 {
    public static a_2 e;
    public app.metadata.MultiKindHolder c;

    public int a(int a, int b) {
        throw new UnsupportedOperationException();
    }

    public int c(int a, int b) {
        throw new UnsupportedOperationException();
    }
}
