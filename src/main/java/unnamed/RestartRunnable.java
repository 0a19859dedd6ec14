/*
 * An Exception thrown by startActivity, such as finding no matching activity, becomes a rejection
 * with code ERR_RESTART that carries the exception and its message. The intent is used as given,
 * so any flags it needs must already be set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import expo.modules.kotlin.Promise;

/** Kind 0, posted by restartApp: starts RestartActivity with the restart intent and answers true. */
public final class RestartRunnable implements Runnable {
    public final RestartModule module;
    public final Context context;
    public final Intent intent;
    public final Promise promise;
    public final int kind;

    public RestartRunnable(RestartModule module, Context context, Intent intent, Promise promise, int kind) {
        this.module = module;
        this.context = context;
        this.intent = intent;
        this.promise = promise;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            context.startActivity(intent);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("ERR_RESTART", e.getMessage(), e);
        }
    }
}
