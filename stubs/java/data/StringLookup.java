// Stands in for androidx.collection.SimpleArrayMap as the app uses it: a map of string keys and values.
package data;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keys keep the order they were first put in. size is the entry count, kept up to date by every
 * change. The iterator of entrySet() is itself the current entry (see EntryIterator).
 */
public class StringLookup extends AbstractMap<String, String> {
    /**
     * Entries keep the order in which they were first put, unlike androidx's SimpleArrayMap, which
     * keeps keys sorted by their hash codes and iterates in that order.
     */
    final LinkedHashMap<String, String> entries = new LinkedHashMap<>();
    public int size;

    @Override
    public String put(String key, String value) {
        String old = entries.put(key, value);
        size = entries.size();
        return old;
    }

    @Override
    public String get(Object key) {
        return entries.get(key);
    }

    @Override
    public String getOrDefault(Object key, String defaultValue) {
        return entries.getOrDefault(key, defaultValue);
    }

    @Override
    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    @Override
    public void clear() {
        entries.clear();
        size = 0;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
        return new AbstractSet<Map.Entry<String, String>>() {
            @Override
            public Iterator<Map.Entry<String, String>> iterator() {
                return new EntryIterator(StringLookup.this);
            }

            @Override
            public int size() {
                return size;
            }
        };
    }
}
