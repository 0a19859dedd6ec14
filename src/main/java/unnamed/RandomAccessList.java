/*
 * A RandomAccess list type that also yields another such list from an index.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface RandomAccessList<E> extends List<E>, RandomAccess {
    RandomAccessList<E> tailFrom(int i);
}
