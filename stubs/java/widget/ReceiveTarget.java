// Stand-in for a library internal that only unselected branches name.
package widget;

public interface ReceiveTarget {
}
