/*
 * Runs one of many small deferred actions, chosen by kind, against target. Each kind casts target
 * to a different type, so the two must be paired correctly or run throws ClassCastException. Kinds
 * 0 to 28 each have a branch, and any other kind runs target as a JSch Channel. Most branches only
 * delegate; the others clear UI state, dispatch lifecycle events, start lazy work or advance a
 * playback sequence.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Trace;
import android.view.OrientationEventListener;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.ui.PlayerView;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.internal.turbomodule.core.TurboModuleManager;
import com.facebook.react.runtime.ReactInstance;
import com.google.android.material.timepicker.ClockFaceView;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.Session;
import com.reactnative.skia.PlatformContext;

import expo.modules.adapters.react.apploader.RNHeadlessAppLoader;

import java.util.Iterator;
import java.util.Objects;

import livekit.org.webrtc.ScreenCapturerAndroid;

public final class TaskRunner implements Runnable {

    /**
     * Selects the branch in run and so fixes the type that target must have.
     */
    public final int kind;
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0: {
                SharedComponent holder = (SharedComponent) obj;
                Dialog dialog = (Dialog) holder.dialog;
                if (dialog != null) dialog.dismiss();
                // The reference is cleared after dismissing, so a second run of this kind finds
                // null and does nothing.
                holder.dialog = null;
                return;
            }
            case 1:
                ((DeferredTarget) obj).runDeferred();
                return;
            case 2: {
                com.oney.WebRTCModule.c peerConnection = (com.oney.WebRTCModule.c) obj;
                // The event map carries the peer connection's id under "pcId" and is sent under
                // the name "peerConnectionOnRenegotiationNeeded".
                WritableMap event = Arguments.createMap();
                event.putInt("pcId", peerConnection.b);
                peerConnection.i.sendEvent("peerConnectionOnRenegotiationNeeded", event);
                return;
            }
            case 3:
                PlatformContext.a((PlatformContext) obj);
                return;
            case 4:
                ((PendingCounter) obj).pendingCount--;
                return;
            case 5:
                ((ScheduledUpdater) obj).update();
                return;
            case 6:
                ((PlayerView) obj).invalidate();
                return;
            case 7:
                ((ScheduledRefresher) obj).refresh();
                return;
            case 8:
                ReactContextTasks.onContextReady((ReactApplicationContext) obj);
                return;
            case 9: {
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) obj;
                androidx.lifecycle.a disp = owner.Y;
                ProcessLifecycleOwner processLifecycleOwner = ProcessLifecycleOwner.u0;
                // ON_PAUSE is dispatched only when r is 0, and it also sets x. ON_STOP then
                // requires both b == 0 and x, so a stop never goes out before a pause has been
                // marked.
                if (owner.r == 0) {
                    owner.x = true;
                    disp.e(LifecycleEvent.ON_PAUSE);
                }
                if (owner.b == 0 && owner.x) {
                    disp.e(LifecycleEvent.ON_STOP);
                    owner.y = true;
                }
                return;
            }
            case 10:
                ((SwitchTask) obj).invoke();
                return;
            case 11:
                RNHeadlessAppLoader.a((ReactHost) obj);
                return;
            case 12:
                ((ClockFaceView) obj).p();
                return;
            case 13: {
                ReactHostState holder = (ReactHostState) obj;
                ReactDelegateRef runnerRef = holder.delegate;
                // Recreation only happens when the delegate is ready and has a manager.
                // StateChecks.check then requires that the initial context creation has already
                // started.
                if (runnerRef != null && runnerRef.isReady()) {
                    ReactDelegateRef current = holder.delegate;
                    ReactContextManager context = current != null ? current.getManager() : null;
                    if (context != null) {
                        ReactDelegateRef run = holder.delegate;
                        if (run != null) {
                            ReactContextManager runner = run.getManager();
                            StateChecks.check(runner.initialContextStarted,
                                    "recreateReactContextInBackground should only be called after the initial createReactContextInBackground call.");
                            runner.recreateContextInBackground();
                        }
                    }
                }
                return;
            }
            case 14: {
                ReactInstance instance = (ReactInstance) obj;
                int i = ReactInstance.h;
                Trace.beginSection(TraceNames.format("initializeEagerTurboModules"));
                TurboModuleManager turboModuleManager = instance.b;
                // Requesting each eager module by name creates it now, inside the traced section,
                // rather than on first use.
                Iterator<String> it = turboModuleManager.getEagerInitModuleNames().iterator();
                while (it.hasNext()) {
                    turboModuleManager.getModule(it.next());
                }
                Trace.endSection();
                return;
            }
            case 15: {
                // The view comes from a reference that may have been cleared. When the view is
                // still present, its children are removed and its id is reset to -1, which is
                // View.NO_ID.
                HostContainerView frameLayout = (HostContainerView) ((ViewRefHolder) obj).viewRef.get();
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                    frameLayout.setId(-1);
                }
                return;
            }
            case 16: {
                LazyInitializer initializer = (LazyInitializer) obj;
                // The check runs under the initializer's own lock, so concurrent runners call
                // initialize at most once.
                synchronized (initializer) {
                    if (!initializer.initialized) initializer.initialize();
                }
                return;
            }
            case 17:
                ((PendingNotifier) obj).notifyPending();
                return;
            case 18: {
                DatabaseLiveData instance = (DatabaseLiveData) obj;
                boolean hasActiveObservers = instance.activeCount > 0;
                // The compare-and-set from false to true lets only one pending compute be marked
                // at a time. The coroutine is launched only if the observer count read just before
                // was above zero.
                if (instance.pendingCompute.compareAndSet(false, true) && hasActiveObservers) {
                    DispatchUtil.launch(
                            instance.database.getCoroutineScope(),
                            instance.queryContext,
                            null,
                            new RestartCoroutine(instance, null, 0),
                            2);
                }
                return;
            }
            case 19: {
                OrientationWatcher watcher = (OrientationWatcher) obj;
                synchronized (watcher.lock) {
                    // The listener is enabled only when the watcher is not paused and has at least
                    // one listener. It is created on first need and then reused, all under
                    // watcher.lock.
                    if (!watcher.paused && !watcher.listeners.isEmpty()) {
                        OrientationEventListener orientationEventListener =
                                watcher.orientationListener;
                        if (orientationEventListener == null) {
                            Context context = watcher.context;
                            orientationEventListener = watcher.orientationListener =
                                    new WatcherOrientationListener(watcher, context);
                        }
                        orientationEventListener.enable();
                    }
                }
                return;
            }
            case 20:
                ScreenCapturerAndroid.a((ScreenCapturerAndroid) obj);
                return;
            case 21:
                ((PendingLayoutTarget) obj).apply();
                return;
            case 22:
                ((DeferredCommand) obj).execute();
                return;
            case 23: {
                ViewOwner delegate = (ViewOwner) obj;
                if (delegate != null) ((ViewOwnerImpl) delegate).getContentView().bringToFront();
                return;
            }
            case 24:
                ((SequencePlayer) obj)
                        .showFrame(
                                Bitmap.createBitmap(
                                        new int[]{-16777216}, 1, 1, Bitmap.Config.ARGB_8888));
                return;
            case 25:
                ((PendingSequenceAction) obj).perform();
                return;
            case 26: {
                SequenceAdvancer holder = (SequenceAdvancer) obj;
                try {
                    // A released player is skipped. Otherwise currentDuration is added to elapsed
                    // before the current player is released, so the finished item's time is
                    // counted.
                    if (!holder.player.released) {
                        holder.player.finishCurrent();
                        holder.elapsed += holder.player.currentDuration;
                        holder.player.currentPlayer.release();
                        SequencePlayer p = holder.player;
                        p.ended = false;
                        p.currentIndex++;
                        // Wraps to the first item and counts a loop. For example, with 3 items and
                        // index 2, the increment gives 3, which equals the size, so the index
                        // becomes 0 and loopCount goes up by one.
                        if (p.currentIndex == p.items.size) {
                            holder.player.currentIndex = 0;
                            holder.player.loopCount++;
                        }
                        SequenceItem item = (SequenceItem) holder.player.items.get(holder.player.currentIndex);
                        SharedComponent factory = holder.player.componentFactory;
                        // The next player is bound to the current thread's Looper; requireNonNull
                        // fails if this runs on a thread without one.
                        Looper looper = Looper.myLooper();
                        Objects.requireNonNull(looper);
                        holder.player.currentPlayer =
                                factory.create(
                                        item,
                                        looper,
                                        holder.player,
                                        holder.player.listener);
                        holder.player.currentPlayer.start();
                    }
                } catch (RuntimeException e) {
                    holder.player.onError(PlaybackErrors.create(1000, e));
                }
                return;
            }
            case 27: {
                ((ReleasableResource) obj).release();
                return;
            }
            case 28:
                ((Session) obj).run();
                return;
            default:
                ((Channel) obj).run();
                return;
        }
    }
}
