// Stand-in for a library internal that only unselected branches name.
package q4;

public class r_2 extends g {
    public r_2(l4.b_2 classId, int arrayDimensions) {
    }
}
