// Stand-in for a library internal that only unselected branches name.
package n2;

public class m_2 {
    public static Object A0(java.util.List list) {
        throw new UnsupportedOperationException();
    }

    public static Object C0(java.util.Collection collection) {
        throw new UnsupportedOperationException();
    }
}
