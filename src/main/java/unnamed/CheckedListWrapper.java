/*
 * Adapts a plain List to IndexedListBase by forwarding each operation to the wrapped list after
 * passing the index through a CollectionUtils conversion. Iteration goes through
 * CheckedListIterator over this wrapper rather than through the inner list's own iterators.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class CheckedListWrapper extends IndexedListBase {
    public final List list;

    public CheckedListWrapper(List list) {
        super(0);
        this.list = list;
    }

    @Override
    public final int getSize() {
        return this.list.size();
    }

    @Override
    public final void add(int index, Object value) {
        // Insertion uses toPositionIndex, while get, set and removeAt use toElementIndex; the
        // converted index is what the inner list receives.
        this.list.add(CollectionUtils.toPositionIndex(index, this), value);
    }

    @Override
    public final Object removeAt(int index) {
        return this.list.remove(CollectionUtils.toElementIndex(index, this));
    }

    @Override
    public final void clear() {
        this.list.clear();
    }

    @Override
    public final Object get(int index) {
        return this.list.get(CollectionUtils.toElementIndex(index, this));
    }

    @Override
    public final Iterator iterator() {
        // Both no-argument iterator forms start at position 0.
        return new CheckedListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator() {
        return new CheckedListIterator(this, 0);
    }

    @Override
    public final Object set(int index, Object value) {
        return this.list.set(CollectionUtils.toElementIndex(index, this), value);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new CheckedListIterator(this, index);
    }
}
