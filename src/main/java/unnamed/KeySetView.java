/*
 * An immutable set view whose membership test asks the ValueMap, counting a key as present when
 * get returns non-null, while iteration and array copying go through the ValueList from index
 * zero.
 */
package unnamed;

import java.util.Iterator;

public final class KeySetView extends AbstractImmutableSet
{
    public final transient ValueMap keyMap;
    public final transient ValueList valueList;

    public KeySetView(final ValueMap keyMap, final ValueList valueList) {
        super(0);
        this.keyMap = keyMap;
        this.valueList = valueList;
    }

    @Override
    public final int a(final Object[] array) {
        return this.valueList.a(array);
    }

    @Override
    public final boolean contains(final Object o) {
        return this.keyMap.get(o) != null;
    }

    @Override
    public final Iterator iterator() {
        return this.valueList.listIterator(0);
    }

    @Override
    public final int size() {
        // getClass throws NullPointerException when keyMap is null; otherwise the reported size is
        // fixed at one.
        this.keyMap.getClass();
        return 1;
    }
}
