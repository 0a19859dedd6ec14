/*
 * Pool key that identifies a cached array by its length and class; offer hands the key back to the
 * pool that owns it so it can be reused.
 */
package unnamed;

@SuppressWarnings("rawtypes")
public final class ArrayKey implements PooledKey {

  public final ArrayKeyPool pool;
  public int size;
  public Class arrayClass;

  public ArrayKey(ArrayKeyPool pool) {
    this.pool = pool;
  }

  @Override
  public void offer() {
    pool.release(this);
  }

  @Override
  public boolean equals(Object o) {
    // Classes are compared by reference, so two keys match only when they have equal size and name
    // the same Class object.
    if (o instanceof ArrayKey) {
      ArrayKey other = (ArrayKey)o;
      return size == other.size && arrayClass == other.arrayClass;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = size;
    result = 31 * result + (arrayClass != null ? arrayClass.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return "Key{size=" + size + "array=" + arrayClass + "}";
  }
}
