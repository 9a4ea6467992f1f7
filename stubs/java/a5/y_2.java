// Stand-in for a library internal that only unselected branches name.
package a5;

public interface y_2 {
    m3.e_2 J0();

    Object K0();
}
