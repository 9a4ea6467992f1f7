// Stand-in for a library internal that only unselected branches name.
package m4;

public class m_2 {
    public int d;
    public p0_2 e;
    public boolean f;
}
