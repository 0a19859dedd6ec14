/*
 * Multimap whose backing map is sized for 12 expected entries. createCollection gives each key an
 * ArrayList with room for 3 values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class KeyedListMultimap extends MapBackedMultimap {
    public final transient int expectedValuesPerKey;

    public KeyedListMultimap() {
        super(HashMaps.withExpectedSize(12));
        ArgChecks.checkNonnegative(3, "expectedValuesPerKey");
        this.expectedValuesPerKey = 3;
    }

    @Override
    public final Collection createCollection() {
        return new ArrayList(this.expectedValuesPerKey);
    }
}
