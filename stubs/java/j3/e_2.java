// Stand-in for a library internal that only unselected branches name.
package j3;

public class e_2 {
    public static java.util.List H(java.util.ArrayList scopes) {
        throw new UnsupportedOperationException();
    }
}
