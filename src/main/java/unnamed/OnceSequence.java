/*
 * Wraps a LazySequence so it can be iterated only once, even when callers are on different
 * threads.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements LazySequence {
    public final AtomicReference sequenceRef;

    @Override
    public final Iterator iterator() {
        // getAndSet clears the reference atomically, so exactly one caller receives the sequence;
        // every later call sees null and goes to StateChecks.fail.
        LazySequence sequence = (LazySequence) this.sequenceRef.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        StateChecks.fail("This sequence can be consumed only once.");
        return null;
    }

    public OnceSequence(LazySequence sequence) {
        this.sequenceRef = new AtomicReference<>(sequence);
    }
}
