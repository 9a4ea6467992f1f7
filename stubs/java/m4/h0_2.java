// Stand-in for a library internal that only unselected branches name.
package m4;

public interface h0_2 {
    java.util.Iterator iterator();
}
