// Stand-in for a library internal that only unselected branches name.
package concurrent;

public interface ResultSupplier {
    Object call();
}
