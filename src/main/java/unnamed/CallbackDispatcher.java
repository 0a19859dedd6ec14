/*
 * Adapts one target object to many callback interfaces: each callback casts target to the type it
 * expects and forwards to it or acts on it. runWith, accept, applyBinary and onFailure switch on
 * kind to choose the cast and behaviour, so kind and target must be created as a matching pair.
 * The other callbacks ignore kind and assume a single target type, failing with ClassCastException
 * if the dispatcher was built for another. Nothing else is stored, so each instance serves exactly
 * one purpose for its lifetime.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ClipData;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.arch.core.util.Function;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import expo.modules.kotlin.jni.JNIFunctionBody;
import expo.modules.location.taskConsumers.LocationTaskConsumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import kotlin.Unit;

public final class CallbackDispatcher
        implements FutureResolver,
                   ControllerTask,
                   ItemPredicate,
                   ValueCallback,
                   FailureListener,
                   EventSink,
                   ProgressListener,
                   JNIFunctionBody,
                   ControllerEventListener,
                   Function,
                   TrackResultCallback,
                   TaskContinuation,
                   SubscriptionHandler,
                   CommandHandler,
                   SessionEventListener,
                   CompletionListener {

    /**
     * The dispatch kind.
     */
    public final int kind;

    /**
     * The target object (listener / handler / etc.).
     */
    public final Object target;

    /**
     * Instantiates a dispatcher that updates the session activity; the kind argument is ignored.
     *
     * @param kind            the kind.
     * @param sessionActivity the session activity.
     */
    public CallbackDispatcher(int kind, PendingIntent sessionActivity) {
        // Kind 23 routes runWith to the branch that replaces the session activity.
        this.kind = 23;
        this.target = sessionActivity;
    }

    @Override
    public boolean test(Object candidate) {
        // The candidate must be a UriFilter; the result is whether it accepts the target Uri.
        return ((UriFilter) candidate).matches((Uri) this.target);
    }

    /**
     * Instantiates a new callback dispatcher.
     *
     * @param kind   the kind.
     * @param target the target.
     */
    public CallbackDispatcher(
            int kind, Object target) {
        // kind selects the branch in runWith, accept, applyBinary and onFailure, and target must
        // be of the type that branch casts to.
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onScreenTracks(String streamId, ArrayList screenTrackInfoList) {
        com.oney.WebRTCModule.b webRTCModule = (com.oney.WebRTCModule.b) this.target;
        WritableMap data = Arguments.createMap();
        data.putString("streamId", streamId);

        // An empty list rejects with a RuntimeException. Otherwise resolve receives a map holding
        // streamId and only the first track, so any further tracks are ignored.
        int size = screenTrackInfoList.size();
        if (size == 0) {
            webRTCModule.e.reject(new RuntimeException("No ScreenTrackInfo found."));
        } else {
            data.putMap("track", (ReadableMap) screenTrackInfoList.get(0));
            webRTCModule.e.resolve(data);
        }
    }

    @Override
    public void onSubscribe(Subscription subscribe) {
        CountingSubscriber subscriber = (CountingSubscriber) this.target;

        // The count is incremented under subscriber.lock; register is then called outside the
        // lock.
        synchronized (subscriber.lock) {
            subscriber.count += 1;
        }

        subscriber.register(subscribe);
    }

    @Override
    public void handle(SinkEvent event) {
        ((EventSink) this.target).handle(event);
    }

    @Override
    public void runWith(ControllerImpl connectionResult) {
        boolean disconnectImmediately;

        // 21 applies the initial connection result, 22 applies a newer playback position, 23
        // replaces the session activity, and any other kind re-resolves buttons for new session
        // extras. Branches 21, 23 and the default assert they run on the controller's application
        // looper.
        switch (this.kind) {
            case 21: {
                ConnectionState result = (ConnectionState) this.target;
                SessionToken sessionInfo = connectionResult.sessionToken;
                ControllerHost client = connectionResult.controller;
                // A session binder that is already set means a second connection result arrived,
                // so the controller is released instead of its state being overwritten.
                if (connectionResult.sessionBinder != null) {
                    Logs.warn("MCImplBase", "Cannot be notified about the connection result many times. Probably a bug or malicious app.");
                    client.release();
                } else {
                    SessionStub sessionStub = result.sessionBinder;
                    CueGroupHolder tokens = result.commandButtons;
                    Bundle connectionHints = result.extras;
                    connectionResult.sessionBinder = sessionStub;
                    connectionResult.sessionActivity = result.sessionActivity;
                    connectionResult.sessionCommands = result.sessionCommands;
                    connectionResult.playerCommandsFromSession = result.playerCommandsFromSession;
                    connectionResult.playerCommandsFromPlayer = result.playerCommandsFromPlayer;
                    // Available player commands are the intersection of what the session and the
                    // player allow; buttons and layout are both derived from it, so this step must
                    // come first.
                    connectionResult.intersectedPlayerCommands = ControllerImpl.intersect(
                            connectionResult.playerCommandsFromSession,
                            connectionResult.playerCommandsFromPlayer);
                    connectionResult.layout = result.layout;
                    connectionResult.buttonPreferences = result.buttonPreferences;
                    connectionResult.resolvedButtons = ControllerImpl.resolveButtons(
                            connectionResult.buttonPreferences,
                            connectionResult.layout,
                            connectionResult.sessionCommands,
                            connectionResult.intersectedPlayerCommands,
                            connectionHints);
                    // Layout takes resolvedButtons as input, which is why buttons are resolved
                    // just before it.
                    connectionResult.resolvedLayout = ControllerImpl.resolveLayout(
                            connectionResult.resolvedButtons,
                            connectionResult.layout,
                            connectionHints,
                            connectionResult.sessionCommands,
                            connectionResult.intersectedPlayerCommands);
                    MapBuilder tokenBuilder = new MapBuilder(4);

                    for (int i2 = 0; i2 < tokens.size(); i2++) {
                        CommandButton token = (CommandButton) tokens.get(i2);
                        ControlCommand mediaItem = token.command;
                        // Only non-null commands with code 0 are collected, keyed by their
                        // customAction.
                        if (mediaItem != null && mediaItem.commandCode == 0) {
                            tokenBuilder.put(mediaItem.customAction, token);
                        }
                    }

                    tokenBuilder.build(true);
                    connectionResult.playerInfo = result.playerInfo;
                    MediaSession.Token sessionToken = result.platformToken;
                    // Falls back to the platform token stored in the original session token; if
                    // both are null, no platform MediaController is created.
                    if (sessionToken == null) {
                        sessionToken = sessionInfo.data.platformToken;
                    }
                    if (sessionToken != null) {
                        connectionResult.platformController = new MediaController(connectionResult.context, sessionToken);
                    }
                    try {
                        // Death notification is registered before the controller is marked
                        // connected. If the remote binder is already dead, the controller is
                        // released and connection never completes.
                        result.sessionBinder.asBinder().linkToDeath(connectionResult.deathRecipient, 0);
                    } catch (RemoteException e) {
                        client.release();
                        return;
                    }
                    SessionTokenData sessionLegacyStubInternal = sessionInfo.data;
                    // Combines uid and package name from the original token with the versions,
                    // binder, extras and platform token from this connection result.
                    connectionResult.connectedToken = new SessionToken(sessionLegacyStubInternal.uid, result.libraryVersion, result.interfaceVersion, sessionLegacyStubInternal.packageName, result.sessionBinder, result.tokenExtras, sessionToken);
                    connectionResult.sessionExtras = connectionHints;
                    client.getClass();
                    StateChecks.checkState(Looper.myLooper() == client.applicationHandler.getLooper());
                    // connected must still be false, so a second completion on the same controller
                    // fails the state check.
                    StateChecks.checkState(!client.connected);
                    client.connected = true;
                    ListenerHelper handler = client.listenerHelper;
                    // Marks the listener helper ready and delivers a controller that was already
                    // waiting, if there is one.
                    handler.ready = true;
                    ControllerHost handlerContext = handler.pendingController;
                    if (handlerContext != null) {
                        handler.deliver(handlerContext);
                    }
                    return;
                }
                return;
            }
            case 22: {
                PlayerState bufferInfo = (PlayerState) this.target;
                // Drops the update when not connected, while commands are pending, when it is not
                // newer than the stored position, or when it refers to a different item. Example:
                // stored eventTime 100 ignores an update at 100 but applies one at 101 for the
                // same item.
                if (!connectionResult.isConnected()
                        || !connectionResult.pendingCommands.isEmpty()
                        || bufferInfo.eventTime <= connectionResult.playerInfo.positionInfo.eventTime
                        || !Positions.sameItem(bufferInfo, connectionResult.playerInfo.positionInfo)) {
                    return;
                }

                connectionResult.playerInfo = connectionResult.playerInfo.withPosition(bufferInfo);
                return;
            }
            case 23: {
                PendingIntent sessionActivity = (PendingIntent) this.target;
                if (!connectionResult.isConnected()) {
                    return;
                }

                // An activity equal to the current one causes no update.
                if (Objects.equals(connectionResult.sessionActivity, sessionActivity)) {
                    return;
                }

                connectionResult.sessionActivity = sessionActivity;
                ControllerHost client2 = connectionResult.controller;

                StateChecks.checkState(
                        Looper.myLooper() == client2.applicationHandler.getLooper());
                ControllerListener listener = client2.listener;
                listener.getClass();
                return;
            }
            default: {
                ControllerHost client3 = connectionResult.controller;
                Bundle hints = (Bundle) this.target;
                if (!connectionResult.isConnected()) {
                    return;
                }
                // The previous buttons and layout are kept so they can be compared after
                // re-resolving with the new extras.
                CueTypes invalidatedSessionCommands = connectionResult.resolvedButtons;
                CueTypes playerCommandsFromPlayerInfo = connectionResult.resolvedLayout;
                connectionResult.sessionExtras = hints;
                connectionResult.resolvedButtons = ControllerImpl.resolveButtons(
                        connectionResult.buttonPreferences,
                        connectionResult.layout,
                        connectionResult.sessionCommands,
                        connectionResult.intersectedPlayerCommands,
                        hints);
                connectionResult.resolvedLayout = ControllerImpl.resolveLayout(
                        connectionResult.resolvedButtons,
                        connectionResult.layout,
                        connectionResult.sessionExtras,
                        connectionResult.sessionCommands,
                        connectionResult.intersectedPlayerCommands);
                // The listener is told about changed commands only when the re-resolved buttons
                // differ from the previous ones.
                disconnectImmediately = !connectionResult.resolvedButtons.equals(invalidatedSessionCommands);
                boolean availableCommandsChanged = !connectionResult.resolvedLayout.equals(playerCommandsFromPlayerInfo);

                client3.getClass();

                StateChecks.checkState(
                        Looper.myLooper() == client3.applicationHandler.getLooper());
                ControllerListener listener2 = client3.listener;
                listener2.getClass();
                if (disconnectImmediately) {
                    listener2.onCommandsChanged();
                }
                break;
            }
        }
    }

    @Override
    public void accept(Object value) {
        // Kind 3 forwards to a ValueHandler; kind 15 and every other kind forward to a
        // KeyboardChangeHandler.
        switch (this.kind) {
            case 3: {
                ((ValueHandler) this.target).invoke(value);
                break;
            }
            case 15: {
                ((KeyboardChangeHandler) this.target).invoke(value);
                break;
            }
            default: {
                ((KeyboardChangeHandler) this.target).invoke(value);
                break;
            }
        }
    }

    @Override
    public void onControllerEvent(SessionEvent event, ControllerInfo controllerInfo) {
        ((EventConsumer) this.target).accept(event);
    }

    @Override
    public ListenableResult apply(Object input) {
        return (ListenableResult) ((KeyboardChangeHandler) this.target).invoke(input);
    }

    @Override
    public void onComplete(Completion task) {
        LocationTaskConsumer.b((LocationTaskConsumer) this.target, task);
    }

    /**
     * Turns an IME commit-content call into a receive-content request on the target text view. On
     * API 25 and above with flag bit 1 set, read permission is requested first and the unwrapped
     * content info is added to the extras; a failed permission request ends the commit with false.
     * Returns true only when performReceiveContent returns null.
     */
    public boolean handleCommitContent(ContentInfoHolder info, int flags, Bundle options) {
        ContentEditText editText = (ContentEditText) this.target;
        int buildVersion = Build.VERSION.SDK_INT;
        if (buildVersion >= 25 && (flags & 1) != 0) {
            try {
                ((ContentInfoImpl) info.impl).requestPermission();
            } catch (Exception e) {
                Log.w(
                        "InputConnectionCompat",
                        "Can't insert content from IME; requestPermission() failed",
                        e);
                return false;
            }

            Parcelable linkUri = (Parcelable) ((ContentInfoImpl) info.impl).unwrap();
            Bundle wrappedOptions;

            // The options bundle is copied, not changed in place; null options get a fresh bundle.
            if (options == null) {
                wrappedOptions = new Bundle();
            } else {
                wrappedOptions = new Bundle(options);
            }
            wrappedOptions.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", linkUri);
            options = wrappedOptions;
        }
        ContentInfoImpl container = (ContentInfoImpl) info.impl;
        ClipData clip = new ClipData(container.getDescription(), new ClipData.Item(container.getContentUri()));
        ContentPayloadBuilder builder;
        // API 31 and above use the platform builder; older versions fill the compat builder's
        // fields directly. The same clip and source value 2 go into both.
        if (buildVersion >= 31) {
            builder = new PlatformPayloadBuilder(clip, 2);
        } else {
            CompatPayloadBuilder compatBuilder = new CompatPayloadBuilder();
            builder = compatBuilder;
            compatBuilder.clip = clip;
            compatBuilder.source = 2;
        }

        builder.setLinkUri(container.getLinkUri());
        builder.setExtras(options);
        return ContentReceivers.performReceiveContent(editText, builder.build()) == null;
    }

    @Override
    public Object call(Object input) {
        return (Void) ((AutofillResultHandler) this.target).invoke(input);
    }

    public Object applyBinary(Object first, Object second) {
        // Kinds 19 and 28 apply the KeyFunction to the second argument only and ignore the first.
        // Any other kind treats second as a list and wraps it with a listener bound to the target
        // and the first argument.
        switch (this.kind) {
            case 19: {
                return ((KeyFunction) this.target).apply(second);
            }
            case 28: {
                return ((KeyFunction) this.target).apply(second);
            }
            default: {
                ListenableSource listenable = (ListenableSource) this.target;
                List values = (List) (Collection) second;
                return ListUtils.wrapList(new BoundListener(listenable, first), values);
            }
        }
    }

    @Override
    public Object attachCompleter(ResultCompleter completer) {
        FetchRequest self = (FetchRequest) this.target;
        // The request runs on the shared executor; the returned string is only a label built from
        // the request and the current uptime, such as req [fetch@12345].
        ExecutorHolder.executor().execute(new TaskRunnable(9, self, completer));
        return self + " [fetch@" + SystemClock.uptimeMillis() + "]";
    }

    @Override
    public Object invoke(Object[] args) {
        // args must be non-null but is otherwise unused; the task runs synchronously and Unit is
        // returned.
        args.getClass();
        SwitchTask task = (SwitchTask) this.target;
        task.invoke();
        return Unit.INSTANCE;
    }

    @Override
    public Object then(Completion task) {
        TokenRetrier self = (TokenRetrier) this.target;
        self.getClass();

        // Only a failed task whose error message contains FID_ALREADY_USED: deletes the
        // installations cache file and returns the retry result. Success and every other failure
        // return the original task unchanged.
        if (!task.isSuccessful()) {
            Throwable error = task.getException();
            if (error != null
                    && !TextUtils.isEmpty(error.getMessage())
                    && error.getMessage().contains("FID_ALREADY_USED:")) {
                Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                InstallationsApi fid = (InstallationsApi) self.installations;
                ((InstallationsImpl) fid).store.cacheFile().delete();
                return self.retry();
            }
        }
        return task;
    }

    @Override
    public Object onCommand(MediaSessionImpl session, ControllerInfo controller, int seekCommand) {
        SessionEventListener notifier = (SessionEventListener) this.target;

        ImmediateResult emptyResult = ImmediateResult.EMPTY;
        // A released session returns the empty result without notifying or dispatching. Otherwise
        // the listener is notified before the command is dispatched, and the empty result is still
        // returned.
        if (session.isReleased()) {
            return emptyResult;
        }

        notifier.onControllerEvent(session.sessionEvent, controller);
        LegacyStub.dispatchCommand(session, controller, seekCommand, new CommandRunner(0));
        return emptyResult;
    }

    @Override
    public void onFailure(Exception exception) {
        // Kind 4 forwards the exception to the options' onError. Other kinds expect a StatusError
        // and finish with code 0 unless its status code is 6.
        switch (this.kind) {
            case 4: {
                ErrorRelay handler = (ErrorRelay) this.target;
                handler.options.getOnError().invoke(exception);
                break;
            }
            default: {
                TaskManagerHolder self = (TaskManagerHolder) this.target;
                StatusError expo = (StatusError) exception;
                // Status code 6 means the failure can be resolved by the user
                if (expo.status.code == 6) {
                    try {
                        ResolvableError notifier = (ResolvableError) exception;
                        UiManagerHost manager = self.uiManager;
                        if (manager == null) {
                            // A UI manager that was never set raises the uninitialized-field error
                            // instead of continuing.
                            Objects2.throwUninitialized("mUIManager");
                            throw null;
                        } else {
                            UiManagerImpl focusManager = (UiManagerImpl) manager;
                            WeakReference ref = new WeakReference(self);
                            WeakHashMap listeners = focusManager.listeners;
                            // The activity listener is added before startResolution is called with
                            // request code 42, so it is in place when the result arrives.
                            listeners.put(self, new ActivityListenerRef(ref));
                            focusManager.reactContext.addActivityEventListener((ActivityEventListener) listeners.get(self));
                            notifier.startResolution(self.getAppContext().i(), 42);
                        }
                    } catch (Throwable error) {
                        // Any error while setting up or starting resolution ends with code 0, the
                        // same as a failure that cannot be resolved.
                        self.finishWithCode(0);
                    }
                } else {
                    self.finishWithCode(0);
                }
                return;
            }
        }
    }

    @Override
    public void onProgress(long bytes, long totalLength, boolean done) {
        ProgressHandler client = ((ProgressRequestBody) this.target).listener;
        // Without a listener, progress updates are dropped.
        if (client != null) {
            client.onProgress(bytes, totalLength, done);
        }
    }
}
