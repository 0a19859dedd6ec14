/*
 * Continuation state for a suspending iteration. On resume it stores the resumed value and
 * re-enters SuspendIteration.run with itself.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorContinuation extends Continuation2 {
    public Iterator iterator;
    public Object result;
    public int label;

    public IteratorContinuation(ParentContinuation parentContinuation) {
        super(parentContinuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and leaves its lower bits unchanged before re-entering.
        this.label |= Integer.MIN_VALUE;
        return SuspendIteration.run(null, this);
    }
}
