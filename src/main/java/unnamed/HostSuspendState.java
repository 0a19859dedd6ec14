/*
 * Holds resumption state for HostLoader.load: invokeSuspend saves the resumed value in result,
 * sets the sign bit of labelBits, and calls load again with a null first argument and this object.
 */
package unnamed;

import com.facebook.react.ReactHost;

public final class HostSuspendState extends Continuation2 {
    public final HostLoader owner;
    public DispatcherRef dispatcher;
    public ReactHost host;
    public HostConfig config;
    public Object result;
    public int labelBits;

    public HostSuspendState(HostLoader loader, Continuation2 continuation2) {
        super(continuation2);
        this.owner = loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }
}
