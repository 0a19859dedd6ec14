/*
 * A callback for a coroutine owner, chosen by kind. Kind 0 receives the completion throwable and
 * tears the owner down; any other kind reports whether the owner is closed. Teardown sets the
 * state to CLOSED under the owner's lock, removes the owner from its registry under the registry's
 * lock, emits Unit, and then closes the owner's resource.
 */
package unnamed;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CloseHandler implements Function1 {
    public final int kind;
    public final CoroutineOwner owner;

    public CloseHandler(CoroutineOwner owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        CoroutineOwner coroutineOwner = this.owner;
        switch (i) {
            case 0:
                Throwable throwable = (Throwable) obj;
                // Only the state change happens under the owner's lock. The registry removal takes
                // a separate lock afterwards, so the two locks are never held together here.
                synchronized (coroutineOwner.lock) {
                    coroutineOwner.state = CloseState.CLOSED;
                    Log.d("CXCP", coroutineOwner + " is closed");
                }
                Registry registry = coroutineOwner.registry;
                Log.d("CXCP", coroutineOwner + " finalized");
                synchronized (registry.lock) {
                    registry.owners.remove(coroutineOwner);
                }
                Emitter emitter = coroutineOwner.emitter;
                Unit finalValue = Unit.INSTANCE;
                // The emit happens before the resource is closed.
                emitter.emit(finalValue);
                Closer.close(coroutineOwner.resource, null);
                return finalValue;
            default:
                ((Unit) obj).getClass();
                synchronized (coroutineOwner.lock) {
                    // The read takes the owner's lock, the same lock the kind 0 branch holds when
                    // it changes the state.
                    return Boolean.valueOf(coroutineOwner.closed);
                }
        }
    }
}
