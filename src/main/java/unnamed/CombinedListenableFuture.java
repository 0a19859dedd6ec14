/*
 * Combines a list of futures into one future whose value is the list of their results in input
 * order. The constructor sizes a results list and a countdown to the input count, then attaches to
 * each input a CompletionRunnable carrying its index. The combined outcome lives in delegate, to
 * which addListener, isDone, isCancelled and both get methods forward. cancel propagates to every
 * input, and the untimed get first waits on the inputs one by one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class CombinedListenableFuture implements ObservableFuture {
    public final CompleterFuture delegate;
    /**
     * When true, get stops walking the inputs after the first one that fails.
     */
    public final boolean failFast;
    /**
     * Completer for delegate; this class reads it but never assigns it.
     */
    public ResultCompleter callback;
    /**
     * Result slots, one per input, filled by index.
     */
    public ArrayList values;
    public final AtomicInteger remaining;
    public ArrayList futures;

    public CombinedListenableFuture(ArrayList arrayList, boolean bl, TaskExecutor coroutineContext) {
        this.futures = arrayList;
        this.values = new ArrayList(this.futures.size());
        this.failFast = bl;
        this.remaining = new AtomicInteger(this.futures.size());
        this.delegate = FileStore.getFuture(new ChildrenSource(20, this));
        this.addListener(new TaskRunnable(22, this), ExecutorHolder.directExecutor());
        int count = 0;
        // Empty input completes at once with an empty list and attaches no listeners.
        if (this.futures.isEmpty()) {
            this.callback.set(new ArrayList<Object>(this.values));
            return;
        }
        // Slots are pre-filled with null before any listener is attached, because ArrayList.set
        // needs the index to exist and an input that has already finished could run its listener
        // immediately.
        while (count < this.futures.size()) {
            ArrayList arrayList3 = this.values;
            arrayList3.add(null);
            ++count;
        }
        ArrayList arrayList3 = this.futures;
        count = 0;
        while (count < arrayList3.size()) {
            ObservableFuture object = (ObservableFuture) arrayList3.get(count);
            CompletionRunnable runnable = new CompletionRunnable(this, count, object);
            object.addListener(runnable, coroutineContext);
            ++count;
        }
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        this.delegate.inner.addListener(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean bl) {
        ArrayList future = this.futures;
        if (future != null) {
            for (ObservableFuture observableFuture : (ArrayList<ObservableFuture>) future) {
                observableFuture.cancel(bl);
            }
        }
        return this.delegate.cancel(bl);
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        ArrayList futures = this.futures;
        // Blocks on each input in order. Failures other than Error and InterruptedException are
        // swallowed here because the outcome is read from delegate afterwards.
        if (futures != null && !this.isDone()) {
            Iterator iterator = futures.iterator();
            outer:
            while (iterator.hasNext()) {
                Future future = (ObservableFuture) iterator.next();
                while (!future.isDone()) {
                    try {
                        future.get();
                    } catch (Error error) {
                        throw error;
                    } catch (InterruptedException interruptedException) {
                        throw interruptedException;
                    } catch (Throwable throwable) {
                        if (this.failFast) {
                            break outer;
                        }
                    }
                }
            }
        }
        return (List) this.delegate.inner.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.inner.isDone();
    }

    /**
     * The timed variant waits on delegate only and does not walk the inputs.
     */
    @Override
    public final Object get(long l, TimeUnit timeUnit) throws InterruptedException, TimeoutException {
        return (List) this.delegate.inner.get(l, timeUnit);
    }
}
