/*
 * Tracks the inspector's tracing state and posts work to the UI thread: scheduleFlush posts one
 * TracingRunnable and then nothing more while scheduled stays true, and setTracingState records
 * the state and posts a SwitchRunnable carrying it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.devsupport.inspector.TracingState;

public final class TracingController implements TracingStateHandler {
    public final InspectorHost host;
    public final CallbackRegistry callbacks;
    public final Handler handler;
    public boolean scheduled;
    public int pendingCount;
    public TracingListener listener;
    public TracingState tracingState;

    public TracingController(InspectorHost inspectorHost, CallbackRegistry callbackRegistry) {
        this.host = inspectorHost;
        this.callbacks = callbackRegistry;
        // Starts in ENABLED_IN_CDP_MODE until a state change arrives.
        this.tracingState = TracingState.ENABLED_IN_CDP_MODE;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void scheduleFlush() {
        if (!this.scheduled) {
            this.scheduled = true;
            UiThreadUtil.runOnUiThread(new TracingRunnable(this, 3));
        }
    }

    public final void setTracingState(TracingState tracingState2) {
        tracingState2.getClass();
        this.tracingState = tracingState2;
        // Any state other than DISABLED clears pendingCount and drops every callback and message
        // queued on the main-looper handler, since a null token matches all.
        if (tracingState2 != TracingState.DISABLED) {
            this.pendingCount = 0;
            this.handler.removeCallbacksAndMessages((Object) null);
        }
        UiThreadUtil.runOnUiThread(new SwitchRunnable(19, this, tracingState2));
    }
}
