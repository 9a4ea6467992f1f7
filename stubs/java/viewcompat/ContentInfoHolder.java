// Stand-in for a library internal that only unselected branches name.
package viewcompat;

public class ContentInfoHolder {
    public Object target;

    public ContentInfoHolder(int kind, Object target) {
    }
}
