// Stand-in for a library internal that only unselected branches name.
package c5;

public class m_2 {
    public f5.f_2 e;
}
