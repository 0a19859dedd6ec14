/*
 * A continuation frame that stores the value it is resumed with and re-enters owner.resume with
 * itself.
 */
package unnamed;

public final class SuspendContinuation extends ld1 {
    public Object result;
    public int label;
    public final CoroutineOwner owner;

    public SuspendContinuation(CoroutineOwner coroutineOwner, ld1 continuation) {
        super(continuation);
        this.owner = coroutineOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORs in the sign bit, leaving the lower 31 bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.resume(this);
    }
}
