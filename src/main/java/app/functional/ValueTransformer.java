/*
 * Single-method interface that maps one Object input to one Object result.
 */
package app.functional;

public interface ValueTransformer {
    Object transform(Object input);
}
