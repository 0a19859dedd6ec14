/*
 * Iterator adapter whose behaviour the constructor chooses. The one-argument form walks a
 * map-entry iterator and yields each entry's value, passing removal through to the source. The
 * no-argument form casts each element to String and rejects remove.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ValueIterator implements Iterator<Object> {
    // 0: yields the source's elements as strings and cannot remove; 1: yields the values of map entries
    public final int mode;
    public Iterator<?> source;

    public ValueIterator(Iterator<?> source) {
        mode = 1;
        this.source = source;
    }

    @Override // java.util.Iterator
    public Object next() {
        switch (mode) {
            case 0:
                return (String) this.source.next();
            default:
                return ((Map.Entry<?, ?>) this.source.next()).getValue();
        }
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        switch (mode) {
            case 0:
                return this.source.hasNext();
            default:
                return this.source.hasNext();
        }
    }

    @Override // java.util.Iterator
    public void remove() {
        switch (mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                this.source.remove();
                return;
        }
    }

    /**
     * source stays null here and must be assigned before next or hasNext is called.
     */
    public ValueIterator() {
        mode = 0;
    }
}
