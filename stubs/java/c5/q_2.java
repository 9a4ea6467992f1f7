// Stand-in for a library internal that only unselected branches name.
package c5;

public class q_2 {
    public b0_2 e;
}
