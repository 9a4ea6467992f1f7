// Stand-in for a library internal that only unselected branches name.
package q4;

public class a_2 extends g {
    public a_2(n3.c value) {
    }
}
