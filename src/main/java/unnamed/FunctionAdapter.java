/*
 * Exposes a dispatcher as a ScopedCall by invoking it with the scope. Another object is equal only
 * if it is both a ScopedCall and a FunctionDelegateHolder whose delegate is this very dispatcher
 * instance. hashCode follows the dispatcher's hash.
 */
package unnamed;

import kotlin.Function;

public final class FunctionAdapter implements ScopedCall, FunctionDelegateHolder {
    public final CallbackDispatcher2 function;

    public FunctionAdapter(CallbackDispatcher2 function) {
        this.function = function;
    }

    @Override
    public final Object call(CallScope scope) {
        return this.function.invoke(scope);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ScopedCall) || !(obj instanceof FunctionDelegateHolder)) return false;
        Function functionDelegate = ((FunctionDelegateHolder) obj).getFunctionDelegate();
        return this.function == functionDelegate;
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
