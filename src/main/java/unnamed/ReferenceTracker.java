/*
 * Pairs a reference queue with a synchronized hash set. Each instance gets its own empty pair,
 * held in final fields.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ReferenceTracker {
    public final ReferenceQueue referenceQueue;
    public final Set trackedSet;

    public ReferenceTracker() {
        this.referenceQueue = new ReferenceQueue();
        this.trackedSet = Collections.synchronizedSet(new HashSet());
    }
}
