/*
 * Exposes an ArrayMap as a read-only list of key–value pairs. Each get builds a fresh immutable
 * entry from the map's interleaved array, and the list size is the map's entry count.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class EntryList extends ImmutableListBase {
    public final ArrayMap map;

    public EntryList(ArrayMap map) {
        this.map = map;
    }

    @Override
    public final Object get(int i) {
        ArrayMap map = this.map;
        // The index is checked against the entry count, not the array length, because each entry
        // takes two slots.
        Checks.checkIndex(i, map.size);
        Object[] entries = map.entries;
        // keys and values are stored interleaved
        int keyIndex = i + i;
        Object key = entries[keyIndex];
        Objects.requireNonNull(key);
        Object value = entries[keyIndex + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    @Override
    public final int size() {
        return this.map.size;
    }
}
