/*
 * Implements a mutable set whose elements are the keys of a BackingMap, with each operation
 * delegating to that map. Bulk addition, removal and retention first call checkMutable, then reuse
 * the base class loops, which call back into this class's add, remove or contains. EMPTY wraps
 * BackingMap.EMPTY, so that one map is shared by every holder of EMPTY.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public final class MapBackedSet extends MutableSetBase implements Serializable {

    public final BackingMap map;

    public MapBackedSet() {
        super(0);
        this.map = new BackingMap();
    }

    public MapBackedSet(int initialCapacity) {
        super(0);
        this.map = new BackingMap(initialCapacity);
    }

    public MapBackedSet(BackingMap map) {
        super(0);
        this.map = map;
    }

    public static final MapBackedSet EMPTY = new MapBackedSet(BackingMap.EMPTY);

    @Override
    public final int getSize() {
        return map.count;
    }

    @Override
    public final boolean add(Object element) {
        return map.addKey(element) >= 0;
    }

    @Override
    public final boolean addAll(Collection elements) {
        // The map's mutability check runs before the inherited loop, so it happens even when the
        // argument is empty.
        map.checkMutable();
        return super.addAll(elements);
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final boolean contains(Object element) {
        return map.containsKey(element);
    }

    @Override
    public final boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new BackingMapKeyIterator(map, 1);
    }

    @Override
    public final boolean remove(Object element) {
        map.checkMutable();
        // A negative index means the element is absent, so nothing is removed and false is
        // returned.
        int i = map.indexOfKey(element);
        if (i >= 0) {
            map.removeAt(i);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection elements) {
        map.checkMutable();
        return super.removeAll(elements);
    }

    @Override
    public final boolean retainAll(Collection elements) {
        map.checkMutable();
        return super.retainAll(elements);
    }

}
