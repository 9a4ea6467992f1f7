// Stand-in for a library internal that only unselected branches name.
package f4;

public interface c {
    n3.h_2 getAnnotations();
}
