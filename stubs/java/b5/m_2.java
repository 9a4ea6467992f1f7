// Stand-in for a library internal that only unselected branches name.
package b5;

public class m_2 {
    public static b5.b_2 e;

    public m_2(String debugText) {
    }

    public Object c(c5.e_2 compute) {
        throw new UnsupportedOperationException();
    }
}
