// Stand-in for a library internal that only unselected branches name.
package androidx.lifecycle;

public class y_2 {
    public int d;
    public int e;
    public boolean f;
    public boolean g;
    public LifecycleRegistry i;
}
