// Stands in for androidx.collection.ArrayMap<String, String> as the app uses it: the parameter map the pages read and write.
package data;

/** A StringLookup of parameter names to values. */
public class ParamMap extends StringLookup {
    /** Puts every entry of other into this map. */
    public void add(StringLookup other) {
        putAll(other);
    }
}
