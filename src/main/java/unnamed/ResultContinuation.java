/*
 * Stores a resumed result and hands control back to the owner's process method, passing itself as
 * the continuation.
 */
package unnamed;

public final class ResultContinuation extends SuspendFrame {
    public int label;
    public Object result;

    public final SuspendSource owner;

    public ResultContinuation(SuspendSource owner, SuspendFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label and leaves its lower bits intact.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
