// Stand-in for a library internal that only unselected branches name.
package scroll;

public class ListScroller {
    public static void scrollListBy(android.widget.ListView listView, int y) {
        throw new UnsupportedOperationException();
    }
}
