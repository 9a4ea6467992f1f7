// Stands in for the entry-set iterator of androidx.collection's maps, which is itself the current Map.Entry.
package data;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterates a StringLookup's entries. next() returns this iterator, which then reads and writes the
 * entry it last moved to, so callers may cast the iterator to Map.Entry.
 */
public final class EntryIterator implements Iterator<Map.Entry<String, String>>, Map.Entry<String, String> {
    private final Iterator<Map.Entry<String, String>> iterator;
    private Map.Entry<String, String> current;

    EntryIterator(StringLookup map) {
        this.iterator = map.entries.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * remove() is not overridden, so it throws UnsupportedOperationException, unlike androidx's
     * entry iterator, which removes the last entry returned.
     */
    @Override
    public Map.Entry<String, String> next() {
        current = iterator.next();
        return this;
    }

    @Override
    public String getKey() {
        return current.getKey();
    }

    @Override
    public String getValue() {
        return current.getValue();
    }

    @Override
    public String setValue(String value) {
        return current.setValue(value);
    }
}
