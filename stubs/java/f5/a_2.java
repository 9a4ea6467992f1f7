// Stand-in for a library internal that only unselected branches name.
package f5;

public interface a_2 {
    int size();

    Object get(int index);
}
