/*
 * Continuation that, on resumption, stores the result and re-enters requestBackgroundPermission
 * with itself.
 */
package unnamed;

public final class LaunchContinuation extends Continuation2 {
    public CoroutineHandle coroutineRef;
    public Object result;
    public int label;

    public LaunchContinuation(SuspendContinuation continuation) { super(continuation); }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label before passing this continuation back in.
        this.label |= Integer.MIN_VALUE;
        return LocationPermissionUtils.requestBackgroundPermission(null, this);
    }
}
