/*
 * Continuation state for a suspending call in SuspendTarget. It stores the value it is resumed
 * with and calls invokeSuspending again, passing itself.
 */
package unnamed;

public final class SuspendFunctionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendTarget owner;

    public SuspendFunctionContinuation(SuspendTarget suspendTarget, ContinuationImpl continuation) {
        super(continuation);
        this.owner = suspendTarget;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps its lower bits unchanged before re-entering.
        this.label |= Integer.MIN_VALUE;
        return SuspendTarget.invokeSuspending(this.owner, null, this);
    }
}
