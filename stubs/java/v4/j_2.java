// Stand-in for a library internal that only unselected branches name.
package v4;

public class j_2 {
    public j_2(b5.b_2 storageManager, g3.m0_2 scopeFactory) {
    }
}
