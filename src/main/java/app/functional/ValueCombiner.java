package app.functional;

/**
 * Combines two values into one.
 */
public interface ValueCombiner {
    /**
     * Argument order matters: the default comes first, the resolved value second.
     */
    Object combine(Object defaultValue, Object resolvedValue);
}
