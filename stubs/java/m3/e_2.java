// Stand-in for a library internal that only unselected branches name.
package m3;

public interface e_2 {
    java.util.Collection H();

    c5.b0_2 l();
}
