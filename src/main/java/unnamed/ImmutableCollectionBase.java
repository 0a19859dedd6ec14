/*
 * Read-only collection base: add, addAll, remove, removeAll, retainAll and clear all throw
 * UnsupportedOperationException, and subclasses supply contains, isPartial and an unmodifiable
 * iterator. toArray copies either a slice of the backing array reported by internalArray or the
 * iterated elements via copyElements, and asImmutableList wraps that array in an immutable list.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class ImmutableCollectionBase extends AbstractCollection implements Serializable {
  public static final Object[] EMPTY_ARRAY = new Object[0];

  /**
   * An empty collection returns the shared empty list; otherwise the elements are copied into a
   * new array and wrapped together with its length.
   */
  public ImmutableListBase asImmutableList() {
    if (this.isEmpty()) {
      ListIteratorBase emptyIterator = ImmutableListBase.EMPTY_ITERATOR;
      return ArrayImmutableList.EMPTY;
    }
    Object[] array = this.toArray(EMPTY_ARRAY);
    ListIteratorBase emptyIterator = ImmutableListBase.EMPTY_ITERATOR;
    return ImmutableListBase.fromArray(array.length, array);
  }

  @Override
  public final boolean add(Object object) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean addAll(Collection collection) {
    throw new UnsupportedOperationException();
  }

  /**
   * Writes elements in iteration order from offset and returns the next free index; three elements
   * from offset 2 fill slots 2 to 4 and return 5. The caller must give enough room.
   */
  public int copyElements(int offset, Object[] destination) {
    Iterator iterator = this.unmodifiableIterator();
    while (iterator.hasNext()) {
      destination[offset] = iterator.next();
      offset++;
    }
    return offset;
  }

  /**
   * Null means there is no backing array; a subclass that returns one must also override
   * internalArrayStart and internalArrayEnd, which throw here.
   */
  public Object[] internalArray() {
    return null;
  }

  @Override
  public final void clear() {
    throw new UnsupportedOperationException();
  }

  public int internalArrayEnd() {
    throw new UnsupportedOperationException();
  }

  public int internalArrayStart() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Iterator iterator() {
    return this.unmodifiableIterator();
  }

  @Override
  public final boolean remove(Object object) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean removeAll(Collection collection) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean retainAll(Collection collection) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Spliterator spliterator() {
    return Spliterators.spliterator(this, 1296);
  }

  @Override
  public final Object[] toArray(Object[] array) {
    // Follows the Collection.toArray contract: a too-small array is replaced by a new one of the
    // same runtime type, or by a copy of the backing slice. For size 3 and a 5-slot array, slots 0
    // to 2 are filled and slot 3 is set to null.
    int size = this.size();
    if (array.length < size) {
      Object[] internal = this.internalArray();
      if (internal != null) {
        return Arrays.copyOfRange(internal, this.internalArrayStart(), this.internalArrayEnd(), array.getClass());
      }
      if (array.length != 0) {
        array = Arrays.copyOf(array, 0);
      }
      array = Arrays.copyOf(array, size);
    } else if (array.length > size) {
      array[size] = null;
    }
    this.copyElements(0, array);
    return array;
  }

  @Override
  public final Object[] toArray() {
    return this.toArray(EMPTY_ARRAY);
  }

  @Override
  public abstract boolean contains(Object element);

  public abstract boolean isPartial();

  public abstract ReadOnlyIterator unmodifiableIterator();
}
