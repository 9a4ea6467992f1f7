// Stand-in for a library internal that only unselected branches name.
package q4;

public class i_2 extends g {
    public i_2(l4.b_2 enumClassId, l4.e_2 enumEntryName) {
    }
}
