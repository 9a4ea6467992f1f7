// Stand-in for a library internal that only unselected branches name.
package q4;

public class b_2 extends g {
    public java.util.List a;
}
