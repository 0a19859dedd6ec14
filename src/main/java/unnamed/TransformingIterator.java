/*
 * Wraps an iterator and passes each element through transform as it is returned. hasNext and
 * remove go straight to the wrapped iterator, so remove deletes from the source.
 */
package unnamed;

import java.util.Iterator;

public abstract class TransformingIterator implements Iterator {
    public final Iterator source;

    public TransformingIterator(Iterator it) {
        it.getClass();
        this.source = it;
    }

    public abstract Object transform(Object obj);

    public final boolean hasNext() {
        return this.source.hasNext();
    }

    public final Object next() {
        return transform(this.source.next());
    }

    public final void remove() {
        this.source.remove();
    }
}
