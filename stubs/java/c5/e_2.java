// Stand-in for a library internal that only unselected branches name.
package c5;

public class e_2 {
    public e_2(int kind, app.metadata.MultiKindHolder owner) {
    }
}
