/*
 * Packs many small deferred jobs into one Runnable. Each instance holds an integer kind and up to
 * four untyped argument slots, and run() switches on kind, casts the slots back to the types that
 * job expects and does the work. Several constructors fix kind themselves (13, 20, 22) and store
 * parameters into the slots in an order different from their declaration, so the casts in each
 * case must match the constructor that built it. The jobs cover token-scoped actions and resource
 * closing, camera capture callbacks, media session connection and queue building, speech
 * recognition support checks, a date picker year lookup, video encoder session setup and WebRTC
 * promise results. Any throwable escaping a case leaves run() unchanged through sneakyThrow.
 */
package unnamed;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.lifecycle.LiveData;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.camera.ImageStoreManager;
import com.iknowpc.R;
import com.oney.WebRTCModule.WebRTCModule;
import com.reactcommunity.rndatetimepicker.DatePickerModule;
import com.reactcommunity.rndatetimepicker.MaterialDatePickerModule;
import com.reactcommunity.rndatetimepicker.MaterialTimePickerModule;
import com.reactcommunity.rndatetimepicker.TimePickerModule;
import com.swmansion.reanimated.pseudoSelectors.PseudoSelectorManager;

import expo.modules.androidautofill.AutofillSaveActivity;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.SessionDescription;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances cannot change after construction, so running the same instance again repeats its job.
 * Kind 9 may post a fresh copy of itself to the main executor instead of doing its work.
 */
public final class TaskRunnable2 implements Runnable {
    /**
     * Selects the case in run(). Values 1 to 28 have their own cases, and every other value,
     * including 0, falls to the default case that resolves a WebRTC session description promise.
     */
    public final int kind;
    /**
     * The four slots are typed Object and only mean something together with kind. Slot names do
     * not always follow parameter order: for kind 20 the detail string sits in second and the code
     * in third.
     */
    public final Object first;
    public final Object third;
    public final Object second;
    public final Object fourth;

    /**
     * Created once when the class loads and shared by every instance. Recognition support answers
     * requested in kind 8 are delivered to their listeners on this single background thread, one
     * at a time.
     */
    private static final Executor recognitionSupportExecutor = Executors.newSingleThreadExecutor();

    /**
     * Builds the kind 22 job. The fragment goes to first, the date to second, the LiveData to
     * third and the lifecycle owner to fourth, matching the casts in case 22.
     */
    public TaskRunnable2(DatePickerDialogFragment fragment, DateHolder date, ViewFinder finder, LiveData liveData,
            LifecycleHost owner) {
        kind = 22;
        this.first = fragment;
        this.second = date;
        this.third = liveData;
        fourth = owner;
    }

    /**
     * Runs for kind 23. It decides whether a video surface request needs a new encoder session
     * and, if it does, creates one, computes its encoder settings and starts configuring it
     * asynchronously. It ends in one of three ways: an unhandled-state error, a warning that the
     * request is ignored, or a new session stored on the recorder with its configure result handed
     * to a MultiRoleHandler on the recorder's sequential executor.
     */
    private void configureEncoderSession() {
        RecorderCallback callback = (RecorderCallback) this.first;
        VideoSurfaceRequest request = (VideoSurfaceRequest) this.second;
        EncoderProfilesProvider profiles = (EncoderProfilesProvider) this.third;
        InputTimebase timebase = (InputTimebase) fourth;
        // A request whose surface future is already done has been serviced. It skips the whole
        // block and only produces the warning at the end.
        if (!request.surfaceFuture.delegate.isDone()) {
            EncoderSession current = callback.recorder.encoderSession;
            int state = StateOrdinals.ordinalOf(current.state);
            boolean alreadyConfigured = false;
            // State ordinals 1 and 3 may already be serving this request, 0, 2 and 4 always get a
            // new session, and any other ordinal is reported as unhandled. Example: ordinal 3,
            // with the same request object and no recording to retain, sets alreadyConfigured, so
            // the warning is logged instead.
            if (state == 1 || state == 3) {
                // The same request is already being served and nothing has to be kept alive
                alreadyConfigured = (VideoSurfaceRequest) current.surfaceRequest == request
                        && !callback.recorder.needsRetainedRecording();
            } else if (state != 0 && state != 2 && state != 4) {
                // Reports the current state name as not handled. The return keeps a new session
                // from being created for a state this switch does not know.
                Errors.failWith(SessionStates.nameOf(current.state), " is not handled", "State ");
                return;
            }
            if (!alreadyConfigured) {
                VideoRecorder recorder = callback.recorder;
                // The new session shares the recorder's encoder factory and both of its executors.
                // It replaces the recorder's current session further down, before configuring it
                // has finished.
                EncoderSession session = new EncoderSession(recorder.encoderFactory, recorder.sequentialExecutor,
                        recorder.executor);
                // Supplies the video spec that the settings supplier below combines with the
                // request's resolution, expected frame rate and dynamic range.
                MediaSpecInfo mediaSpec = (MediaSpecInfo) VideoRecorder.currentValue(callback.recorder.mediaSpecSource);
                DynamicRangeSpec dynamicRange = request.dynamicRange;
                VideoMimeInfo mimeInfo = profiles.mimeInfo;
                VideoSpecInfo videoSpec = mediaSpec.videoSpec;
                Size resolution = request.resolution;
                Range frameRate = request.expectedFrameRate;
                VideoProfileInfo profile = mimeInfo.compatibleProfile;
                // When the mime info carries a compatible encoder profile, the profile-aware
                // supplier is used. Otherwise the default supplier derives settings from the same
                // inputs without a profile. In both cases get() produces the settings right here,
                // on this thread.
                Object settings = (profile != null
                        ? new ProfileEncoderSettingsSupplier(mimeInfo.mimeType, timebase, videoSpec, resolution, profile,
                                dynamicRange, frameRate)
                        : new DefaultEncoderSettingsSupplier(mimeInfo.mimeType, timebase, videoSpec, resolution,
                                dynamicRange, frameRate)).get();
                EncoderSettings encoderSettings = (EncoderSettings) settings;
                boolean overrideEnabled = callback.recorder.dataSpaceOverrideEnabled;
                // A data space override applies only when all three hold: the computed settings
                // leave the data space unspecified, the recorder has overriding enabled, and the
                // MediaCodecDefaultDataSpaceQuirk is registered.
                if (Objects.equals(encoderSettings.dataSpace, ColorSpaceInfo.UNSPECIFIED)) {
                    MediaCodecDefaultDataSpaceQuirk quirk = (MediaCodecDefaultDataSpaceQuirk) QuirkRegistry.quirks
                            .get(MediaCodecDefaultDataSpaceQuirk.class);
                    if (overrideEnabled && quirk != null) {
                        ColorSpaceInfo dataSpace = ColorSpaceInfo.DEFAULT_SDR;
                        // Copies every field of the computed settings into a builder so that only
                        // the data space differs. dataSpace is first copied and then replaced with
                        // DEFAULT_SDR, so the later assignment is the one that gets built.
                        EncoderSettingsBuilder builder = new EncoderSettingsBuilder();
                        builder.mimeType = encoderSettings.mimeType;
                        builder.inputTimebase = encoderSettings.inputTimebase;
                        builder.profile = encoderSettings.profile;
                        builder.resolution = encoderSettings.resolution;
                        builder.colorFormat = encoderSettings.colorFormat;
                        builder.dataSpace = encoderSettings.dataSpace;
                        builder.frameRate = encoderSettings.frameRate;
                        builder.captureFrameRate = encoderSettings.captureFrameRate;
                        builder.iFrameInterval = encoderSettings.iFrameInterval;
                        builder.bitrate = encoderSettings.bitrate;
                        builder.dataSpace = dataSpace;
                        encoderSettings = builder.build();
                    }
                }
                // The recorder keeps the final settings, including any override, before
                // configuration starts.
                callback.recorder.encoderSettings = encoderSettings;
                ListenableResult configured;
                // A session can only be configured from ordinal 0. Otherwise configured becomes an
                // already-failed result carrying an IllegalStateException, and that failure still
                // reaches the handler attached below.
                if (StateOrdinals.ordinalOf(session.state) != 0) {
                    IllegalStateException e = new IllegalStateException("configure() shouldn't be called in "
                            .concat(SessionStates.nameOf(session.state)));
                    configured = new ImmediateResult(1, e);
                } else {
                    // Moves the session out of its initial state and ties it to this request
                    // before any future is created, so a second configure on the same session
                    // takes the failure branch above.
                    session.state = 2;
                    session.surfaceRequest = request;
                    CameraLog.debug("VideoEncoderSession", "Create VideoEncoderSession: " + session);
                    // Creates the released future together with its completer. The completer and
                    // the future reference each other, and the tag becomes a label naming the
                    // session. An exception while storing the completer fails the future instead
                    // of escaping.
                    FutureCompleter releasedCompleter = new FutureCompleter();
                    releasedCompleter.cancellationFuture = new SettableResult();
                    CompleterFuture releasedFuture = new CompleterFuture(releasedCompleter);
                    releasedCompleter.future = releasedFuture;
                    releasedCompleter.tag = StateOrdinals.class;
                    try {
                        session.releasedCompleter = releasedCompleter;
                        releasedCompleter.tag = "ReleasedFuture " + session;
                    } catch (Exception e) {
                        releasedFuture.setException(e);
                    }
                    session.releasedFuture = releasedFuture;
                    // Same pattern for the ready-to-release future. Both futures exist on the
                    // session before configuration starts, whatever its outcome.
                    FutureCompleter readyCompleter = new FutureCompleter();
                    readyCompleter.cancellationFuture = new SettableResult();
                    CompleterFuture readyFuture = new CompleterFuture(readyCompleter);
                    readyCompleter.future = readyFuture;
                    readyCompleter.tag = StateOrdinals.class;
                    try {
                        session.readyToReleaseCompleter = readyCompleter;
                        readyCompleter.tag = "ReadyToReleaseFuture " + session;
                    } catch (Exception e) {
                        readyFuture.setException(e);
                    }
                    session.readyToReleaseFuture = readyFuture;
                    // The configure work itself runs inside a future built from an IndexedTask
                    // holding the session, the request and the settings. Its completion callback
                    // runs on the session's own executor.
                    CompleterFuture configureFuture = SupportUtils.futureFrom(
                            new IndexedTask(session, request, encoderSettings, 19));
                    FutureCallbacks.addCallback(configureFuture, new IndexedCallback(3, session),
                            (Executor) session.executor);
                    configured = FutureCallbacks.nonCancelling(configureFuture);
                }
                // The recorder switches to the new session immediately. The handler on the
                // sequential executor then receives the configure outcome together with the
                // session and the profile info.
                VideoRecorder owner = callback.recorder;
                owner.encoderSession = session;
                FutureCallbacks.addCallback(configured, new MultiRoleHandler(callback, session, profiles, false, 19),
                        owner.sequentialExecutor);
                return;
            }
        }
        // Reached when the request was already serviced or the current session already serves it.
        // The message includes both facts so the log shows which one applied.
        CameraLog.warn("Recorder",
                "Ignore the SurfaceRequest " + request + " isServiced: " + request.surfaceFuture.delegate.isDone()
                + " VideoEncoderSession: " + callback.recorder.encoderSession
                + " is already configured and the active recording does not need to be retained.");
    }

    /**
     * Kind 28 forwards the four slots, first to fourth in that order, to WebRTCModule.J.
     */
    private void invokeWebRtcModule() {
        WebRTCModule.J((WebRTCModule) first, (ReadableMap) second, (Callback) third, (Callback) fourth);
    }

    /**
     * Each case casts the slots to the types its constructor stored, does its work and returns, so
     * no case falls through into the next.
     */
    @Override
    public final void run() {
        // Everything thrown, including checked exceptions from the called code, is caught once
        // here and rethrown unchanged through sneakyThrow.
        try {
            switch (kind) {
                // Runs an action with the token visible through the manager's thread-local for
                // exactly the length of the call. The finally block clears the thread-local,
                // cancels the optional timeout without interrupting it, and releases the token,
                // even when the action throws. Without remove(), a reused thread would keep seeing
                // the old token.
                case 1:
                    {
                        BrotherPrintJobManager manager = (BrotherPrintJobManager) this.first;
                        CancellationToken token = (CancellationToken) this.second;
                        Function1 action = (Function1) this.third;
                        Future timeout = (ScheduledFuture) fourth;
                        ThreadLocal currentToken = manager.currentToken;
                        currentToken.set(token);
                        try {
                            action.invoke(token);
                        } finally {
                            currentToken.remove();
                            if (timeout != null) {
                                timeout.cancel(false);
                            }
                            manager.release(token);
                        }
                        return;
                    }
                // Closes up to two held resources, each in its own try, so a failure closing the
                // first still lets the second be closed. Errors from close() are swallowed.
                case 2:
                    {
                        ClosableHolder firstHolder = (ClosableHolder) this.first;
                        ClosableHolder secondHolder = (ClosableHolder) this.second;
                        BrotherPrintJobManager manager = (BrotherPrintJobManager) this.third;
                        CancellationToken token = (CancellationToken) fourth;
                        try {
                            ClosableResource resource = (ClosableResource) firstHolder.value;
                            if (resource != null) {
                                resource.close();
                            }
                        } catch (Throwable ignored) {}
                        try {
                            ClosableResource resource = (ClosableResource) secondHolder.value;
                            if (resource != null) {
                                resource.close();
                            }
                        } catch (Throwable ignored) {}
                        // Records the clock time if at least one resource reports closed
                        // afterwards. Example: a null first and a closed second go through the
                        // inner branch and record the time. An open first and a null second record
                        // nothing.
                        ClosableResource firstResource = (ClosableResource) firstHolder.value;
                        if (firstResource == null || !firstResource.closed) {
                            ClosableResource secondResource = (ClosableResource) secondHolder.value;
                            if (secondResource != null && secondResource.closed) {
                                manager.lastClosedAt = ((Number) manager.clock.invoke()).longValue();
                            }
                        } else {
                            manager.lastClosedAt = ((Number) manager.clock.invoke()).longValue();
                        }
                        // The latch is counted down only after both closes and the timestamp, so a
                        // thread waiting on it sees that work finished.
                        token.doneLatch.countDown();
                        return;
                    }
                case 3:
                    {
                        // Forwards a completed capture to the relay's delegate with the same
                        // session, request and result, on whatever thread runs this job.
                        CaptureCallbackRelay relay = (CaptureCallbackRelay) this.first;
                        CameraCaptureSession session = (CameraCaptureSession) this.second;
                        CaptureRequest request = (CaptureRequest) this.third;
                        TotalCaptureResult result = (TotalCaptureResult) fourth;
                        relay.delegate.onCaptureCompleted(session, request, result);
                        return;
                    }
                case 4:
                    {
                        // Forwards a failed capture to the same delegate with the session, request
                        // and failure details.
                        CaptureCallbackRelay relay = (CaptureCallbackRelay) this.first;
                        CameraCaptureSession session = (CameraCaptureSession) this.second;
                        CaptureRequest request = (CaptureRequest) this.third;
                        CaptureFailure failure = (CaptureFailure) fourth;
                        relay.delegate.onCaptureFailed(session, request, failure);
                        return;
                    }
                case 5:
                    {
                        ConnectedControllers controllers = (ConnectedControllers) this.first;
                        AtomicBoolean deferred = (AtomicBoolean) this.second;
                        PendingCommand command = (PendingCommand) this.third;
                        AtomicBoolean pending = (AtomicBoolean) fourth;
                        // The check of the deferred flag and the action it picks happen together
                        // under controllers.lock. When deferral is on, the command is not kept
                        // here; only the pending flag records that one arrived.
                        synchronized (controllers.lock) {
                            if (!deferred.get()) {
                                controllers.process(command);
                            } else {
                                pending.set(true);
                            }
                        }
                        return;
                    }
                case 6:
                    // Forwards to DatePickerModule.a with module, source, options map and promise,
                    // in slot order.
                    DatePickerModule.a((DatePickerModule) this.first, (Source) this.second, (ReadableMap) this.third,
                            (Promise) fourth);
                    return;
                case 7:
                    {
                        // Shows the red box overlay with the latest message, stack and category.
                        // Note that the message sits in third and the stack in second.
                        DevErrorReporter reporter = (DevErrorReporter) this.first;
                        String message = (String) this.third;
                        StackEntry[] stack = (StackEntry[]) this.second;
                        ErrorCategory category = (ErrorCategory) fourth;
                        // The three fields are replaced before anything else. An overlay whose
                        // dialog is already showing returns early but still holds the newest error
                        // data.
                        reporter.redBoxMessage = message;
                        reporter.redBoxStack = stack;
                        reporter.redBoxCategory = category;
                        // The overlay is created on first use and tagged RedBox. Later runs reuse
                        // the same instance.
                        if (reporter.errorOverlay == null) {
                            ErrorOverlay overlay = new ErrorOverlay(reporter);
                            overlay.setTag("RedBox");
                            reporter.errorOverlay = overlay;
                        }
                        ErrorOverlay shown = reporter.errorOverlay;
                        if (shown != null) {
                            Dialog dialog = (ErrorDialog) shown.dialog;
                            if (dialog != null && dialog.isShowing()) {
                                return;
                            }
                        }
                        ErrorOverlay overlay = reporter.errorOverlay;
                        if (overlay != null) {
                            overlay.show();
                        }
                        return;
                    }
                case 8:
                    {
                        ClosableHolder serviceHolder = (ClosableHolder) this.first;
                        ReactApplicationContext context = (ReactApplicationContext) this.second;
                        AtomicBoolean handled = (AtomicBoolean) this.third;
                        RecognitionCallback resultCallback = (RecognitionCallback) fourth;
                        // Uses the component stored in the holder when there is one. An empty
                        // holder gets an on-device recognizer instead.
                        Object service = serviceHolder.value;
                        SpeechRecognizer recognizer;
                        if (service != null) {
                            recognizer = SpeechRecognizer.createSpeechRecognizer(context, (ComponentName) service);
                        } else {
                            recognizer = SpeechRecognizer.createOnDeviceSpeechRecognizer(context);
                        }
                        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                        // Asks the recognizer whether RECOGNIZE_SPEECH is supported. The answer
                        // reaches the listener, which holds the handled flag, the result callback,
                        // the recognizer and the context, on the shared single-thread executor. A
                        // null recognizer skips the check, so nothing is reported.
                        if (recognizer != null) {
                            recognizer.checkRecognitionSupport(intent, recognitionSupportExecutor,
                                    new RecognitionSupportListener(handled, resultCallback, recognizer, context));
                        }
                        return;
                    }
                case 9:
                    {
                        ControllerConnector connector = (ControllerConnector) this.first;
                        ConnectionCallback connectionCallback = (ConnectionCallback) this.second;
                        Executor executor = (Executor) this.third;
                        ConnectionListener listener = (ConnectionListener) fourth;
                        // Connecting has to happen on the main thread
                        if (Looper.getMainLooper() != Looper.myLooper()) {
                            // Posts a copy of this job with the same four arguments and kind 9 to
                            // MainExecutors.main(). connect is reached only on a run where the
                            // current looper is the main looper.
                            MainExecutors.main().execute(new TaskRunnable2(connector, connectionCallback, executor,
                                    listener, 9));
                        } else {
                            connector.connect(executor, null, listener, connectionCallback);
                        }
                        return;
                    }
                case 10:
                    // Forwards to ImageStoreManager.a. The String in third is passed before the
                    // callback in second, followed by the callback in fourth.
                    ImageStoreManager.a((ImageStoreManager) this.first, (String) this.third, (Callback) this.second,
                            (Callback) fourth);
                    return;
                case 11:
                    // Forwards the options map, promise, source and module, in slot order, to
                    // MaterialDatePickerModule.a.
                    MaterialDatePickerModule.a((ReadableMap) this.first, (Promise) this.second, (Source) this.third,
                            (MaterialDatePickerModule) fourth);
                    return;
                case 12:
                    // Forwards the options map, promise, source and module, in slot order, to
                    // MaterialTimePickerModule.a.
                    MaterialTimePickerModule.a((ReadableMap) this.first, (Promise) this.second, (Source) this.third,
                            (MaterialTimePickerModule) fourth);
                    return;
                case 13:
                    {
                        SessionServiceBinder binder = (SessionServiceBinder) this.first;
                        String action = (String) this.third;
                        Bundle extras = (Bundle) this.second;
                        SessionConnection connection = (SessionConnection) fourth;
                        // Defers connection setup to the binder's own executor by wrapping the
                        // connection, the action string and the extras in a ConnectTask. Nothing
                        // else runs on this thread.
                        binder.executor.execute(new ConnectTask(binder, connection, action, extras));
                        return;
                    }
                case 14:
                    {
                        SessionServiceBinder binder = (SessionServiceBinder) this.first;
                        AbstractResult future = (ConnectionFuture) this.second;
                        PendingRequest request = (PendingRequest) this.third;
                        ConnectionKey key = (ConnectionKey) fourth;
                        try {
                            // A zero timeout succeeds only if the connection future is already
                            // done. A future that is not done throws TimeoutException, and that,
                            // cancellation, failure or interruption all unregister the key instead
                            // of delivering.
                            SessionConnection connection = (SessionConnection) future.get(0L, TimeUnit.MILLISECONDS);
                            // A still-registered key first has the request's listener told its
                            // state with false, then the request is delivered to the connection.
                            // An unregistered key skips the notification but still delivers.
                            if (binder.isRegistered(key)) {
                                request.listener.onStateChanged(request.state, false);
                            }
                            connection.deliver(request);
                        } catch (CancellationException | ExecutionException | InterruptedException | TimeoutException e) {
                            binder.registry.unregister(key);
                        }
                        return;
                    }
                case 15:
                    {
                        // Each finished bitmap load runs this job once and increments the shared
                        // counter. Only the run that brings it to items.size() builds and
                        // publishes the queue. Example: with 3 items, the first two runs only
                        // reach 1 and 2, and the third, seeing 3, reads all bitmaps.
                        BitmapCollector collector = (BitmapCollector) this.first;
                        AtomicInteger completed = (AtomicInteger) this.second;
                        ArrayList items = (ArrayList) this.third;
                        ArrayList bitmapFutures = (ArrayList) fourth;
                        // Build the queue only once every bitmap request has finished
                        if (completed.incrementAndGet() == items.size()) {
                            ArrayList queue = new ArrayList<>();
                            for (int i = 0; i < bitmapFutures.size(); i++) {
                                ListenableResult bitmapFuture = (ListenableResult) bitmapFutures.get(i);
                                Bitmap bitmap = null;
                                // A null future means no bitmap was requested for that item. A
                                // failed or cancelled one is logged, and the item is still queued
                                // without an icon.
                                if (bitmapFuture != null) {
                                    try {
                                        bitmap = (Bitmap) Results.getDone(bitmapFuture);
                                    } catch (CancellationException | ExecutionException e) {
                                        SessionLog.error("MediaSessionLegacyStub", "Failed to get bitmap", e);
                                    }
                                }
                                MediaItemData item = (MediaItemData) items.get(i);
                                // An empty media id is sent as null.
                                String mediaId = item.mediaId.equals("") ? null : item.mediaId;
                                MediaMetadataInfo metadata = item.metadata;
                                Bitmap iconBitmap = bitmap != null ? bitmap : null;
                                Bundle extras = metadata.extras;
                                CharSequence title = metadata.title;
                                CharSequence description = metadata.description;
                                CharSequence subtitle = metadata.subtitle;
                                AbstractCollection actionIds = metadata.supportedActionIds;
                                Integer mediaType = metadata.mediaType;
                                Integer folderType = metadata.folderType;
                                // The metadata's extras are copied into a new Bundle before keys
                                // are added, so the puts below do not go into the item's own
                                // bundle.
                                if (extras != null) {
                                    extras = new Bundle(extras);
                                }
                                // A folder type of -1 counts as absent. A present folder type is
                                // converted before storing, while the media type is stored as its
                                // plain int value.
                                boolean hasFolderType = folderType != null && folderType.intValue() != -1;
                                boolean hasMediaType = mediaType != null;
                                if (hasFolderType || hasMediaType) {
                                    if (extras == null) {
                                        extras = new Bundle();
                                    }
                                    if (hasFolderType) {
                                        extras.putLong("android.media.extra.BT_FOLDER_TYPE",
                                                MediaTypeConverter.toBtFolderType(folderType));
                                    }
                                    if (hasMediaType) {
                                        extras.putLong("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT",
                                                mediaType.intValue());
                                    }
                                }
                                // Custom browser action ids are stored as a string list. An empty
                                // set adds nothing and creates no bundle.
                                if (!actionIds.isEmpty()) {
                                    if (extras == null) {
                                        extras = new Bundle();
                                    }
                                    extras.putStringArrayList("androidx.media.utils.extras.CUSTOM_BROWSER_ACTION_ID_LIST",
                                            new ArrayList<>(actionIds));
                                }
                                // With no display title, up to three non-empty texts are taken in
                                // the order of PREFERRED_DESCRIPTION_ORDER and become title,
                                // subtitle and description. Example: if the first key yields empty
                                // text and the next three yield A, B and C, the item shows A, B,
                                // C. Keys the switch does not match yield null and are skipped,
                                // and slots left unfilled stay null.
                                CharSequence displayTitle = metadata.displayTitle;
                                if (displayTitle == null) {
                                    // Fill up to three texts from the first non-empty metadata fields
                                    CharSequence[] texts = new CharSequence[3];
                                    int filled = 0;
                                    int keyIndex = 0;
                                    // Stops after three texts or when the keys run out, whichever
                                    // comes first.
                                    while (filled < 3) {
                                        String[] keys = MetadataKeys.PREFERRED_DESCRIPTION_ORDER;
                                        if (keyIndex >= keys.length) {
                                            break;
                                        }
                                        int nextKeyIndex = keyIndex + 1;
                                        String key = keys[keyIndex];
                                        CharSequence text;
                                        switch (key) {
                                            case "android.media.metadata.ARTIST":
                                                text = metadata.artist;
                                                break;
                                            case "android.media.metadata.WRITER":
                                                text = metadata.writer;
                                                break;
                                            case "android.media.metadata.DISPLAY_SUBTITLE":
                                                text = subtitle;
                                                break;
                                            case "android.media.metadata.DISPLAY_DESCRIPTION":
                                                text = description;
                                                break;
                                            case "android.media.metadata.COMPOSER":
                                                text = metadata.composer;
                                                break;
                                            case "android.media.metadata.ALBUM":
                                                text = metadata.albumTitle;
                                                break;
                                            case "android.media.metadata.TITLE":
                                                text = title;
                                                break;
                                            case "android.media.metadata.ALBUM_ARTIST":
                                                text = metadata.albumArtist;
                                                break;
                                            default:
                                                text = null;
                                                break;
                                        }
                                        if (!TextUtils.isEmpty(text)) {
                                            texts[filled] = text;
                                            filled++;
                                        }
                                        keyIndex = nextKeyIndex;
                                    }
                                    displayTitle = texts[0];
                                    subtitle = texts[1];
                                    description = texts[2];
                                } else {
                                    // With a display title set, the description's title holds the
                                    // display title, so the plain title is kept in extras under
                                    // the media3 title key.
                                    if (extras == null) {
                                        extras = new Bundle();
                                    }
                                    extras.putCharSequence("androidx.media3.mediadescriptioncompat.title", title);
                                }
                                Uri artworkUri = metadata.artworkUri;
                                Uri mediaUri = item.requestMetadata.mediaUri;
                                MediaDescriptionData descriptionData = new MediaDescriptionData(mediaId, displayTitle,
                                        subtitle, description, iconBitmap, artworkUri, extras, mediaUri);
                                // The queue id is the item's position in the list.
                                long queueId = i == -1 ? -1L : i;
                                queue.add(new QueueItemData(null, descriptionData, queueId));
                            }
                            // Publishes the whole queue at once through the adapter's session
                            // compat.
                            LegacySessionAdapter.setQueue(((LegacySessionAdapter) collector.adapter).sessionCompat, queue);
                        }
                        return;
                    }
                case 16:
                    {
                        SessionCallbackHost host = (SessionCallbackHost) this.first;
                        AtomicReference resultRef = (AtomicReference) this.second;
                        ControllerRecord controller = (ControllerRecord) this.third;
                        ConditionFlag condition = (ConditionFlag) fourth;
                        // The handler's result is stored before the condition opens, so a thread
                        // blocked on the condition can read it as soon as it wakes.
                        resultRef.set(host.connectionHandler.handleConnect(controller));
                        condition.open();
                        return;
                    }
                case 17:
                    {
                        // Handles a controller's connection request: it leaves the pending set,
                        // the session decides whether to accept it, then it is registered and sent
                        // the connection state. connected turns true only after onConnected
                        // succeeds. Every early return, a rejection or a RemoteException leaves it
                        // false, so the finally block tells the controller to disconnect.
                        LegacyStub stub = (LegacyStub) this.first;
                        ControllerRecord controller = (ControllerRecord) this.second;
                        PlayerSessionImpl session = (PlayerSessionImpl) this.third;
                        ControllerCallbackInterface controllerCallback = (ControllerCallbackInterface) fourth;
                        ConnectedControllers controllers = stub.connectedControllers;
                        boolean connected = false;
                        try {
                            stub.pendingControllers.remove(controller);
                            // A released session ends the request here, and the finally block
                            // still disconnects the controller.
                            if (session.isReleased()) {
                                return;
                            }
                            ControllerStub controllerStub = (ControllerStub) controller.callback;
                            IBinder binder = controllerStub.controllerCallback.asBinder();
                            ConnectionResult result = session.onConnect(controller);
                            boolean accepted = result.accepted;
                            // A rejected request from a controller without the trusted flag ends
                            // here and is disconnected. A trusted one is accepted anyway with the
                            // default session and player command sets.
                            if (!accepted && !controller.trusted) {
                                return;
                            }
                            if (!accepted) {
                                SessionCommandSet sessionCommands = SessionCommandSet.DEFAULT;
                                PlayerCommandSet playerCommands = PlayerCommandSet.DEFAULT;
                                result = new ConnectionResult(true, sessionCommands, playerCommands, null, null, null);
                            }
                            // A repeated request is only logged. addController is still called
                            // with the new command sets.
                            if (controllers.isConnected(controller)) {
                                SessionLog.warn("MediaSessionStub",
                                        "Controller " + controller + " has sent connection request multiple times");
                            }
                            controllers.addController(binder, controller, result.sessionCommands, result.playerCommands);
                            SequenceManager sequenceManager = controllers.getSequenceManager(controller);
                            // Without a sequence manager no numbered message can be sent, so the
                            // request is dropped and the controller disconnected.
                            if (sequenceManager == null) {
                                SessionLog.warn("MediaSessionStub",
                                        "Ignoring connection request from unknown controller info");
                                return;
                            }
                            PlayerWrapper player = session.player;
                            PlayerInfo playerInfo = session.playerInfo;
                            PlayerCommandSet playerCommands = result.playerCommands;
                            PlayerInfo connectionPlayerInfo = stub.prepareConnectionPlayerInfo(playerInfo);
                            MediaSession.Token token = ((SessionCompatDelegate) session.legacyStub.compat.delegate)
                                    .token.platformToken;
                            ItemList resultLayout = result.customLayout;
                            // Values that the session's onConnect result leaves null fall back to
                            // the session's current custom layout, button preferences and extras.
                            ItemList customLayout = resultLayout == null ? session.customLayout : resultLayout;
                            ItemList resultPreferences = result.mediaButtonPreferences;
                            ItemList buttonPreferences = resultPreferences == null ? session.mediaButtonPreferences
                                    : resultPreferences;
                            ItemList commandButtons = session.commandButtons;
                            SessionCommandSet sessionCommands = result.sessionCommands;
                            PlayerCommandSet availableCommands = player.getAvailableCommands();
                            PlayerStateInfo stateInfo = session.playerState.info;
                            Bundle stateExtras = new Bundle(stateInfo.extras);
                            Bundle resultExtras = result.sessionExtras;
                            Bundle sessionExtras = resultExtras == null ? session.sessionExtras : resultExtras;
                            // The connection state bundles the layouts, both command sets, the
                            // player's available commands, a copy of the player state extras, the
                            // session extras, the prepared player info and the platform session
                            // token.
                            ConnectionState state = new ConnectionState(1009001300, 8, stub, null, customLayout,
                                    buttonPreferences, commandButtons, sessionCommands, playerCommands,
                                    availableCommands, stateExtras, sessionExtras, connectionPlayerInfo, token);
                            // The released check is repeated right before sending, after onConnect
                            // and the state building have run.
                            if (session.isReleased()) {
                                return;
                            }
                            try {
                                int sequenceNumber = sequenceManager.nextSequenceNumber();
                                Bundle connectionBundle;
                                // An in-process controller receives the state object itself
                                // wrapped in a binder. Any other controller gets it turned into a
                                // bundle for its interface version.
                                if (controllerCallback instanceof LocalControllerCallback) {
                                    connectionBundle = new Bundle();
                                    connectionBundle.putBinder(ConnectionState.KEY_IN_PROCESS_BINDER,
                                            new InProcessBinder(state));
                                } else {
                                    connectionBundle = state.toBundle(controller.interfaceVersion);
                                }
                                // Each send uses the next sequence number from this controller's
                                // manager.
                                controllerCallback.onConnected(sequenceNumber, connectionBundle);
                                connected = true;
                            } catch (RemoteException ignored) {}
                            if (connected && (!session.systemUiOnly || !PlayerSessionImpl.isSystemUiController(controller))) {
                                Objects.requireNonNull(session.listener);
                            }
                        } finally {
                            // Controllers that did not get connected are told to disconnect
                            if (!connected) {
                                ControllerNotifier.disconnect(controllerCallback);
                            }
                        }
                        return;
                    }
                case 18:
                    {
                        PlayerSessionImpl session = (PlayerSessionImpl) this.first;
                        AbstractResult result = (SettableResultFuture) this.second;
                        FutureConsumer consumer = (FutureConsumer) this.third;
                        ListenableResult future = (ListenableResult) fourth;
                        // Always completes the result future. It gets null when the session is
                        // released, in which case the consumer is skipped, or when the consumer
                        // returns normally. It gets the thrown error when the consumer fails.
                        if (session.isReleased()) {
                            result.set(null);
                        } else {
                            try {
                                consumer.accept(future);
                                result.set(null);
                            } catch (Throwable e) {
                                result.setException(e);
                            }
                        }
                        return;
                    }
                case 19:
                    {
                        PlayerSessionImpl session = (PlayerSessionImpl) this.first;
                        ControllerTask task = (ControllerTask) this.second;
                        ControllerRecord controller = (ControllerRecord) this.third;
                        List list = (List) fourth;
                        // Applies the controller task to the player with the controller and the
                        // list, unless the session has been released.
                        if (!session.isReleased()) {
                            task.apply(session.player, controller, list);
                        }
                        return;
                    }
                case 20:
                    // The kind 20 constructor stores the code in third, the message in fourth and
                    // the detail in second. Reading them back in that order hands rejectWith the
                    // promise, code, message and detail in their declared order.
                    io.github.expo.modules.v2.async.Promise.rejectWith((io.github.expo.modules.v2.async.Promise) this.first,
                            (String) this.third, (String) fourth, (String) this.second);
                    return;
                case 21:
                    // Forwards the map, the view in second, the manager and the view in fourth to
                    // PseudoSelectorManager.g.
                    PseudoSelectorManager.g((Map) this.first, (View) this.second, (PseudoSelectorManager) this.third,
                            (View) fourth);
                    return;
                case 22:
                    {
                        // Looks through the dialog's view tree for a view matching the held
                        // calendar's year, turned into a string with String.valueOf, and clicks
                        // it. A missing dialog, window or decor view ends the job without doing
                        // anything.
                        BaseDialogFragment fragment = (DatePickerDialogFragment) this.first;
                        DateHolder date = (DateHolder) this.second;
                        LiveData liveData = (LiveData) this.third;
                        LifecycleHost owner = (LifecycleHost) fourth;
                        Dialog dialog = fragment.dialog;
                        if (dialog != null) {
                            Window window = dialog.getWindow();
                            if (window != null) {
                                View decorView = window.getDecorView();
                                if (decorView != null) {
                                    String year = String.valueOf(((Calendar) date.calendar).get(Calendar.YEAR));
                                    View view = ViewFinder.findView(decorView, new IndexedPredicate(year, 8));
                                    if (view == null) {
                                        // No matching year view: stop observing for this owner
                                        LiveData.assertMainThread("removeObservers");
                                        Iterator iterator = liveData.mObservers.iterator();
                                        while (true) {
                                            ObserverIterator observers = (ObserverIterator) iterator;
                                            if (!observers.hasNext()) {
                                                return;
                                            }
                                            Map.Entry entry = (Map.Entry) observers.next();
                                            if (((ObserverEntry) entry.getValue()).isAttachedTo(owner)) {
                                                liveData.removeObserver((DataObserver) entry.getKey());
                                            }
                                        }
                                    }
                                    view.performClick();
                                }
                            }
                        }
                        return;
                    }
                case 23:
                    configureEncoderSession();
                    return;
                case 24:
                    // Forwards the list, generation id, config and database to Schedulers.b.
                    Schedulers.b((List) this.first, (WorkGenerationalId) this.second, (WorkConfig) this.third,
                            (WorkDatabase) fourth);
                    return;
                case 25:
                    {
                        // Runs once the surface can be released: it completes and clears any
                        // pending release task, then releases the surface.
                        TextureSurfaceView view = (TextureSurfaceView) this.first;
                        Surface surface = (Surface) this.second;
                        CompleterFuture releaseFuture = (CompleterFuture) this.third;
                        VideoSurfaceRequest request = (VideoSurfaceRequest) fourth;
                        CameraLog.debug("TextureViewImpl", "Safe to release surface.");
                        IndexedTask releaseTask = view.releaseTask;
                        if (releaseTask != null) {
                            releaseTask.complete();
                            view.releaseTask = null;
                        }
                        surface.release();
                        // The view's fields are cleared only while they still refer to this job's
                        // future and request. A newer future or request installed in the meantime
                        // stays in place.
                        if (view.surfaceReleaseFuture == releaseFuture) {
                            view.surfaceReleaseFuture = null;
                        }
                        if (view.surfaceRequest == request) {
                            view.surfaceRequest = null;
                        }
                        return;
                    }
                case 26:
                    // Forwards the module, source, options map and promise, in slot order, to
                    // TimePickerModule.a.
                    TimePickerModule.a((TimePickerModule) this.first, (Source) this.second, (ReadableMap) this.third,
                            (Promise) fourth);
                    return;
                case 27:
                    // Forwards to WebRTCModule.x. The String in third is passed before the map in
                    // second, followed by the promise.
                    WebRTCModule.x((WebRTCModule) this.first, (String) this.third, (ReadableMap) this.second,
                            (Promise) fourth);
                    return;
                case 28:
                    invokeWebRtcModule();
                    return;
                default:
                    {
                        // Handles kind 0 and every kind without its own case. The promise is
                        // resolved with a map holding sdpInfo, made of the SDP text and the
                        // canonical form of its type, and transceiversInfo from WebRTCModule.N,
                        // built from the observer's connection id and the peer connection.
                        DescriptionObserver observer = (DescriptionObserver) this.first;
                        SessionDescription description = (SessionDescription) this.second;
                        PeerConnection peerConnection = (PeerConnection) this.third;
                        Promise promise = (Promise) fourth;
                        WritableMap result = Arguments.createMap();
                        WritableMap sdpInfo = Arguments.createMap();
                        sdpInfo.putString("sdp", description.description);
                        sdpInfo.putString("type", description.type.canonicalForm());
                        result.putArray("transceiversInfo", WebRTCModule.N(observer.connectionId, peerConnection));
                        result.putMap("sdpInfo", sdpInfo);
                        promise.resolve(result);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * General constructor whose parameters come in the order kind, first, second, fourth, third,
     * and which puts a String in the third slot.
     */
    public TaskRunnable2(int kind, Object first, Object second, Object fourth, String third) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
    }

    /**
     * Builds the kind 13 job. The action goes to third and the extras to second, matching the
     * casts in case 13.
     */
    public TaskRunnable2(SessionServiceBinder binder, ConnectionKey key, String action, Bundle extras,
            SessionConnection connection) {
        kind = 13;
        this.first = binder;
        this.third = action;
        this.second = extras;
        fourth = connection;
    }

    /**
     * Builds the kind 20 job; case 20 shows how the slots map back to rejectWith's arguments.
     */
    public TaskRunnable2(io.github.expo.modules.v2.async.Promise promise, String code, String message, String detail) {
        kind = 20;
        this.first = promise;
        this.third = code;
        fourth = message;
        this.second = detail;
    }

    /**
     * General constructor that takes the four slots in natural order with kind last. Case 9 uses
     * it to post a copy of itself.
     */
    public TaskRunnable2(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    // Rethrows checked exceptions from run() without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable object is thrown as it is. At
        // the call site T is inferred as RuntimeException, which lets run() rethrow checked
        // exceptions without declaring them. The method never returns, and its RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
