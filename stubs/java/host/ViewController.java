// Stand-in for a library internal that only unselected branches name.
package host;

public class ViewController {
    public android.view.View container;

    public static void attach(android.view.View container, android.view.View top, android.view.View bottom) {
        throw new UnsupportedOperationException();
    }
}
