// Stand-in for a library internal that only unselected branches name.
package androidx.fragment.app;

public interface x_2 {
    void a(Object result);
}
