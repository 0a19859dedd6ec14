/*
 * Read-only Collection base whose elements either sit in a slice of a backing array or are written
 * out on demand by the subclass. Every mutator throws UnsupportedOperationException. toArray
 * either copies the backing slice directly or asks the subclass to fill the caller's array or a
 * newly allocated one, following the Collection.toArray contract.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;

public abstract class ArrayBackedCollection extends AbstractCollection implements Serializable {
    /**
     * Seed for the no-argument toArray: for an empty collection this shared array itself is
     * returned, otherwise a new array of size() elements is made.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    /**
     * May return null, in which case toArray falls back to fillArray; otherwise getStart and
     * getEnd bound the slice that gets copied.
     */
    public abstract Object[] getBackingArray();

    public abstract int getEnd();

    public abstract int getStart();

    public abstract boolean isFilled();

    /**
     * Called by toArray only with an array that holds at least size() slots.
     */
    public abstract int fillArray(Object[] objArr);

    @Override
    public final boolean add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray(Object[] array) {
        int N = size();
        if (array.length >= N) {
            if (array.length > N) {
                // Per the Collection contract, a null right after the last element marks the end
                // in a larger array; for example, 3 elements copied into a length-5 array set
                // index 3 to null.
                array[N] = null;
            }
        } else {
            Object[] backingArray = getBackingArray();
            if (backingArray != null) {
                // Copies the live slice straight into a new array of the caller's runtime
                // component type, skipping fillArray.
                return Arrays.copyOfRange(backingArray, getStart(), getEnd(), array.getClass());
            }
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), N);
        }
        fillArray(array);
        return array;
    }
}
