// Stand-in for a library internal that only unselected branches name.
package m3;

public interface g {
    n3.h_2 getAnnotations();
}
