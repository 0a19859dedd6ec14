/*
 * Runnable posted by InputDispatch that applies an action to whichever activity is current when it
 * runs. Only kind 7 does anything; with any other kind run() returns without effect.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import expo.modules.kotlin.modules.Module;

import kotlin.jvm.functions.Function1;

/** InputDispatch's posted call (kind 7): runs the action on the current activity, logging a failure. */
public final class PostedCall implements Runnable {
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final int kind;

    public PostedCall(Object target, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 7:
                    // target must be an InputDispatchModule, arg1 a one-argument function and arg2
                    // the action's name, or these casts throw ClassCastException.
                    Module moduleBase = (InputDispatchModule) this.target;
                    Function1 activityAction = (Function1) this.arg1;
                    String actionName = (String) this.arg2;
                    // The activity is read when the task runs, not when it is posted; with no
                    // current activity the action is skipped without a log.
                    Activity activity = moduleBase.getAppContext().getCurrentActivity();
                    if (activity != null) {
                        try {
                            activityAction.invoke(activity);
                            break;
                        } catch (Throwable error) {
                            // Any Throwable from the action is logged as a warning tagged
                            // InputDispatch, for example "focus failed" for an action named
                            // "focus", and does not propagate out of run().
                            Log.w("InputDispatch", actionName.concat(" failed"), error);
                            break;
                        }
                    }
                    break;
        }
    }
}
