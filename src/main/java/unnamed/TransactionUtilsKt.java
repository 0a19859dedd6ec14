/*
 * Holds two unrelated helpers. runInTransaction runs a block in the caller's continuation when a
 * transaction is already active, and otherwise goes through runTransactionOnExecutor, which uses a
 * dispatcher from the context or else the database's transaction executor. hasBlendModeChild
 * reports whether a direct child of a ViewGroup carries a mix_blend_mode tag.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.iknowpc.R;

import java.util.concurrent.RejectedExecutionException;

import kotlin.jvm.functions.Function1;

public abstract class TransactionUtilsKt {
    public static final Object runInTransaction(Database database, Function1 block, SuspendContinuation continuation) {
        // In compatibility mode, an open database already inside a transaction runs the block
        // directly instead of starting another.
        if (database.inCompatibilityMode() && database.isOpenInternal$room_runtime() && database.inTransaction()) {
            return block.invoke(continuation);
        }
        // A context that already carries a transaction scope element also runs the block directly.
        // Only contexts without one reach the executor path.
        if (continuation.getContext().get(TransactionScopeElement.Key) != null) {
            return block.invoke(continuation);
        }
        return runTransactionOnExecutor(database, block, continuation);
    }

    public static final boolean hasBlendModeChild(ViewGroup viewGroup) {
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            View childAt = viewGroup.getChildAt(index);
            // A null child logs an error and ends the scan with false, even if a later child
            // carries the tag.
            if (childAt == null) {
                Log2.error();
                return false;
            }
            if (childAt.getTag(R.id.mix_blend_mode) != null) {
                return true;
            }
        }
        return false;
    }

    public static final Object runTransactionOnExecutor(Database database, Function1 block, SuspendContinuation continuation) {
        TransactionWrapper transactionWrapper = new TransactionWrapper(block, null, 1);
        DispatcherElement dispatcherElement = (DispatcherElement) continuation.getContext().get(DispatcherElement.Key);
        TaskDispatcher taskDispatcher = dispatcherElement != null ? dispatcherElement.dispatcher : null;
        // A dispatcher in the continuation's context takes the wrapped block, and its result is
        // returned.
        if (taskDispatcher != null) {
            return DispatchUtil.dispatch(taskDispatcher, transactionWrapper, continuation);
        }
        PendingContinuation pendingContinuation = new PendingContinuation(1, ContinuationUtils.intercepted(continuation));
        pendingContinuation.initCancellability();
        try {
            // Without a dispatcher, the block runs on the transaction executor and resumes
            // pendingContinuation. A rejected task resumes it with an IllegalStateException that
            // carries the rejection as its cause, instead of throwing here.
            database.getTransactionExecutor().execute(new MultiTaskRunnable(pendingContinuation, database, transactionWrapper, false, 9));
        } catch (RejectedExecutionException e) {
            pendingContinuation.resumeWithException(new IllegalStateException("Unable to acquire a thread to perform the database transaction.", e));
        }
        return pendingContinuation.getResult();
    }
}
