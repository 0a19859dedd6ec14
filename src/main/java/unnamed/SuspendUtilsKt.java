package unnamed;

import kotlin.Unit;

public abstract class SuspendUtilsKt {
    public static final Object invokeBlock(Supplier supplier, ContextHolder contextHolder) {
        supplier.getClass();
        contextHolder.getClass();
        return supplier.invoke();
    }

    /**
     * A result other than FailedValue yields Unit.INSTANCE. A FailedValue makes the call
     * run again on the IO dispatcher, and its boxed value is returned.
     */
    public static final Object callSuspend(SuspendFunction suspendFunction, Object element) {
        Object result = suspendFunction.invoke(element);
        if (!(result instanceof FailedValue)) {
            Unit value = (Unit) result;
            return Unit.INSTANCE;
        }
        // the quick attempt failed, so run the blocking fallback
        ContinuationHolder continuationHolder = new ContinuationHolder(suspendFunction, element, null, 6);
        return ((ValueBox) DispatchUtil.invokeIn(IoDispatcher.IO, continuationHolder)).value;
    }
}
