/*
 * Helpers for Android's main thread and for building derived Observable instances that keep the
 * source's ref. isMainThread compares the main Looper's thread with the current thread;
 * runOnMainThread runs the task at once when already on it and posts it to a main-looper Handler
 * otherwise.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.Lazy;

public abstract class MainThreadUtils {
    public static void assertMainThread() {
        xga.g("Not in application's main thread", isMainThread());
    }

    /**
     * The result shares observable.ref, gets its Lazy from yib.a over a Thunk built with 5, and
     * wraps the source in a DerivedSource only when a filter remains after the mask check.
     */
    public static Observable deriveWithLazy(Observable observable, Transform transform, Filter filter, int mask) {
        // Bit 2 of the mask marks the filter as not given.
        if ((mask & 2) != 0) {
            filter = null;
        }
        Thunk thunk = new Thunk(5, observable, transform, false);
        Lazy lazy = yib.a(iw4.NONE, thunk);
        ObservableRef ref = (ObservableRef) observable.ref;
        Source source = filter != null ? new DerivedSource(observable, transform, filter, 0) : (Source) observable.source;
        return new Observable(ref, source, lazy);
    }

    public static final Observable deriveFiltered(Observable observable, Predicate predicate) {
        // An empty predicate returns the very same instance, so no new Observable or Lazy is
        // created.
        if (predicate.isEmpty()) {
            return observable;
        }
        int flags = Observable.FLAGS;
        return new Observable((ObservableRef) observable.ref, (Source) observable.source, yib.a(iw4.NONE, new Thunk(6, observable, predicate, false)));
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
            return;
        }
        // Handler.post returns false when the message cannot be queued; that result goes to xga.g
        // with the message.
        xga.g("Unable to post to main thread", new Handler(Looper.getMainLooper()).post(runnable));
    }
}
