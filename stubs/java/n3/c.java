// Stand-in for a library internal that only unselected branches name.
package n3;

public class c {
    public c(c5.b0_2 type, java.util.Map allValueArguments, m3.q0_2 source) {
    }
}
