/*
 * One listener class whose handling of lifecycle events is chosen by kind, with target cast to the
 * type that kind expects. Kind 0 cancels pending input events on an activity's decor view when the
 * activity stops. Kind 1 passes every event to ActivityWatcher.handleState. Any other kind sets a
 * ForegroundTracker's inForeground flag on start and clears it on stop.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class LifecycleStateCallback implements LifecycleStateListener {
    public final int kind;
    public final Object target;

    public LifecycleStateCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleStateOwner lifecycleOwner, LifecycleStateEvent lifecycleEvent) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                Activity activity = (ActivityWatcher) obj;
                if (lifecycleEvent == LifecycleStateEvent.ON_STOP) {
                    Window window = activity.getWindow();
                    // peekDecorView does not create the decor view, so a window whose view was
                    // never built is skipped with no side effects.
                    if (window != null) {
                        View peekDecorView = window.peekDecorView();
                        if (peekDecorView != null) {
                            peekDecorView.cancelPendingInputEvents();
                        }
                    }
                }
                return;
            case 1:
                ActivityWatcher.handleState((ActivityWatcher) obj, lifecycleOwner, lifecycleEvent);
                return;
            default:
                ForegroundTracker foregroundTracker = (ForegroundTracker) obj;
                if (lifecycleEvent == LifecycleStateEvent.ON_START) {
                    foregroundTracker.inForeground = true;
                    return;
                } else {
                    // Events other than start and stop leave the flag as it is.
                    if (lifecycleEvent == LifecycleStateEvent.ON_STOP) {
                        foregroundTracker.inForeground = false;
                        return;
                    }
                    return;
                }
        }
    }
}
