/*
 * Indexed collection with exactly one element stored at a fixed index; get returns it only for
 * that index and null for any other, and manyToManyAssignMode always throws IllegalStateException.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonIndexedList extends IndexedCollection {
    public final ElementNode element;
    public final int index;

    public SingletonIndexedList(int index, ElementNode element) {
        this.element = element;
        this.index = index;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final void manyToManyAssignMode(int i, ElementNode element) {
        throw new IllegalStateException();
    }

    @Override
    public final Object get(int i) {
        if (i == this.index) {
            return this.element;
        }
        return null;
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(2, this);
    }
}
