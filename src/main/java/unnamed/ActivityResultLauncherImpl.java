/*
 * Launches a result contract with a serializable input for a suspending caller, and builds the
 * callback around a pending result made from the intercepted continuation. The registry's maps and
 * list are shared state: requestCodes maps the key to a request code, while callbacks,
 * pendingInputs and launchedKeys get this launch's entries. A missing code triggers registration
 * on the main looper before the launch goes ahead. launch returns whatever pending.result() gives,
 * or null when the key still has no request code.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public final class ActivityResultLauncherImpl {
    public final ResultContract contract;
    public final ResultRegistry registry;
    public final String key;
    public final LaunchOptions options;

    public ActivityResultLauncherImpl(ResultContract contract, ResultRegistry registry, String key, LaunchOptions options) {
        this.contract = contract;
        this.registry = registry;
        this.key = key;
        this.options = options;
    }

    public final Object launch(Serializable serializable, ContinuationBase continuationBase) {
        try {
            SuspendedResult pending = new SuspendedResult(1, Continuations.intercepted(continuationBase));
            pending.prepare();
            ResultCallback callback = new ResultCallback(pending);
            // getClass() serves as a null check, so a null input throws NullPointerException
            // before any registry state changes.
            serializable.getClass();
            ResultRegistry resultRegistry = this.registry;
            HashMap map = (HashMap) resultRegistry.requestCodes;
            String str = this.key;
            Integer num = (Integer) map.get(str);
            LaunchOptions launchOptions = this.options;
            ResultContract resultContract = this.contract;
            // No request code means the key is not registered yet, so registration is tried once
            // and the map is read again.
            if (num == null) {
                RegistryOwner owner = resultRegistry.owner();
                if (ErrorHelper.equal(Looper.myLooper(), Looper.getMainLooper())) {
                    resultRegistry.register(str, owner, resultContract, launchOptions);
                } else {
                    // Registration has to happen on the main thread; wait for it.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    // After await returns, the holder's value is read as a Throwable, so a failure
                    // in the posted registration is rethrown on this calling thread.
                    ClosableHolder closableHolder = new ClosableHolder(0);
                    new Handler(Looper.getMainLooper()).post(new RegisterTask(resultRegistry, str, owner, resultContract, launchOptions, closableHolder, countDownLatch, 0));
                    // Blocks this background thread until the latch reaches zero. An interrupt
                    // throws InterruptedException, which the outer catch passes on unchanged.
                    countDownLatch.await();
                    Throwable th = (Throwable) closableHolder.value;
                    if (th != null) {
                        throw th;
                    }
                }
                num = (Integer) map.get(str);
                // If registration still left no code, the error is reported and launch returns
                // null instead of a pending result.
                if (num == null) {
                    NL.reportError("Attempting to launch an unregistered ActivityResultLauncher with contract ", resultContract, " and input ", serializable, ". You must ensure the ActivityResultLauncher is registered before calling launch()");
                    return null;
                }
            }
            int requestCode = num.intValue();
            ((HashMap) resultRegistry.callbacks).put(str, new CallbackEntry(launchOptions, callback, resultContract));
            ((HashMap) resultRegistry.pendingInputs).put(str, serializable);
            ((ArrayList) resultRegistry.launchedKeys).add(str);
            try {
                // If onLaunch throws, only the key is removed from launchedKeys. The callback and
                // input entries stay in their maps, and the exception propagates.
                resultRegistry.onLaunch(requestCode, resultContract, serializable);
            } catch (Exception e) {
                ((ArrayList) resultRegistry.launchedKeys).remove(str);
                throw e;
            }
            return pending.result();
        } catch (Throwable thrown) {
            // Every caught Throwable, checked or not, is rethrown unwrapped, so callers see its
            // original type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets the compiler accept throwing any Throwable without declaring
     * it. The RuntimeException return type only lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
