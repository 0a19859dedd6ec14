/*
 * Walks a MapAccessor by index and returns itself from every next() call, so the same object
 * serves as the Map.Entry for the current index. The valid flag is set by next() and cleared by
 * remove(). Entry methods go to Errors.fail while it is false, so an entry cannot be used before
 * the first next() or after its removal. lastIndex comes from table.size at construction, and
 * remove() keeps it in step.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class EntryIterator implements Iterator, Map.Entry {
    public boolean valid;
    public final MapAccessor table;
    public int lastIndex;
    public int index;

    public EntryIterator(MapAccessor table) {
        this.table = table;
        // With size 3, lastIndex is 2 and index starts at -1, so hasNext() allows three next()
        // calls, which reach indices 0, 1 and 2.
        this.lastIndex = table.size - 1;
        this.index = -1;
    }

    public final boolean equals(Object o) {
        if (this.valid) {
            if (o instanceof Map.Entry) {
                Map.Entry e = (Map.Entry) o;
                return ErrorHelper.equal(e.getKey(), this.table.keyAt(this.index))
                        && ErrorHelper.equal(e.getValue(), this.table.valueAt(this.index));
            }
            return false;
        }
        Errors.fail("This container does not support retaining Map.Entry objects");
        return false;
    }


    public final Object getKey() {
        if (this.valid) {
            return this.table.keyAt(this.index);
        }
        Errors.fail("This container does not support retaining Map.Entry objects");
        return null;
    }

    public final Object getValue() {
        if (this.valid) {
            return this.table.valueAt(this.index);
        }
        Errors.fail("This container does not support retaining Map.Entry objects");
        return null;
    }

    public final boolean hasNext() {
        return this.index < this.lastIndex;
    }

    public final int hashCode() {
        if (this.valid) {
            Object key = this.table.keyAt(this.index);
            Object value = this.table.valueAt(this.index);
            // Follows the Map.Entry hash contract, key hash XOR value hash with null counting as
            // 0, so it agrees with other entry implementations holding the same pair.
            return (key == null ? 0 : key.hashCode()) ^ (value != null ? value.hashCode() : 0);
        }
        Errors.fail("This container does not support retaining Map.Entry objects");
        return 0;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.index++;
            this.valid = true;
            return this;
        }
        Exceptions.throwNoSuchElement();
        return null;
    }

    public final void remove() {
        if (this.valid) {
            this.table.removeAt(this.index);
            // Stepping both counters back makes the following next() land on the same index again:
            // removing index 1 of 3 leaves index 0 and lastIndex 1, and next() then moves to index
            // 1.
            this.index--;
            this.lastIndex--;
            this.valid = false;
            return;
        }
        // A remove() with no current entry, before any next() or twice in a row, is routed to
        // UnsupportedOperations.throwUnsupported.
        UnsupportedOperations.throwUnsupported();
    }

    public final Object setValue(Object obj) {
        if (this.valid) {
            return this.table.setValueAt(this.index, obj);
        }
        Errors.fail("This container does not support retaining Map.Entry objects");
        return null;
    }

    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
