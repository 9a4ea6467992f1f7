// Stand-in for a library internal that only unselected branches name.
package g4;

public class d_2 {
    public c f;
    public long g_2;
    public float h;
    public double i;
    public int j;
    public int k;
    public int l_3;
    public g m;
    public java.util.List n;
    public int o;
    public int p;
}
