// Stand-in for a library internal that only unselected branches name.
package g3;

public class m0_2 {
    public Object target;

    public m0_2(int kind, app.metadata.MultiKindHolder owner) {
    }
}
