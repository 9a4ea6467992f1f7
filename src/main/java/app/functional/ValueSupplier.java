package app.functional;

/**
 * Supplies a value.
 */
public interface ValueSupplier {
    /**
     * Takes no input; callers receive whatever the implementation produces.
     */
    Object get();
}
