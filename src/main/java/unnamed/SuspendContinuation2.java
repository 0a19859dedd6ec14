/*
 * Resumption state for SyncTask.run: invokeSuspend records the resumed value, sets the sign bit of
 * labelBits, and re-enters run with the owner, null and itself.
 */
package unnamed;

public final class SuspendContinuation2 extends Continuation2 {
    public final SyncTask owner;
    public TaskState state;
    public Object result;
    public int labelBits;

    public SuspendContinuation2(SyncTask syncTask, Continuation2 continuation2) {
        super(continuation2);
        this.owner = syncTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return SyncTask.run(this.owner, null, this);
    }
}
