// Stand-in for a library internal that only unselected branches name.
package a0;

public interface x_2 {
    a0.x1_2 L(android.view.View view, a0.x1_2 insets);
}
