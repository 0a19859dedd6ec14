/*
 * Holds the suspend state for ConnectionPools.doCollect: the fields keep values saved across
 * suspension, and invokeSuspend resumes by calling doCollect again with this object.
 */
package unnamed;

public final class PoolContinuation extends Continuation2 {
    public CameraCompat deferred;
    public ClosableHolder flow;
    public Collector collector;
    public boolean started;
    public Object mutex;
    public Object result;
    public int label;
    public Object savedState;
    public ClosableHolder stateFlow;
    public final ConnectionPools owner;

    public PoolContinuation(ConnectionPools connectionPools, ParentContinuation continuation) {
        super(continuation);
        this.owner = connectionPools;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering doCollect, leaving the lower bits
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.doCollect(false, null, this);
    }
}
