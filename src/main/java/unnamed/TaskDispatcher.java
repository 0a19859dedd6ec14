/*
 * Packs many small callbacks into one class: each instance keeps a mode number and two captured
 * objects, and each interface method casts those objects to what it expects. Methods that switch
 * on mode pick a branch from it, while the rest assume one fixed pairing, so the mode and objects
 * given at construction must suit the method that will be called. The branches cover providing
 * camera surfaces, filling Sentry trace headers and scopes, loading and deleting stored events,
 * finishing transcode jobs, reporting notification block state, menu clicks and taking a capture
 * snapshot. No state is shared between instances, and the three fields never change after
 * construction.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;

import androidx.arch.core.util.Function;

import app.notifee.core.Logger;
import app.notifee.core.event.BlockStateEvent;
import app.notifee.core.interfaces.MethodCallResult;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.sdk.lmprinter.V3PrinterService;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.devsupport.inspector.TracingState;
import com.facebook.react.devsupport.inspector.TracingStateListener;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactHostInspectorTarget;

import io.sentry.android.core.ActivityLifecycleIntegration;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import kotlin.Unit;

public final class TaskDispatcher implements EventForwarder, ValueProvider, TracingStateListener, ResultCallback, DatabaseFunction, BooleanCallback, CompleterResolver, ItemConsumer, AsyncTransform, MenuClickHandler, Function, GuardedWork, MethodCallResult, io.sentry.g4, io.sentry.j4, io.sentry.android.core.a2, io.sentry.e4 {
    /**
     * Branch selector: provideSurface uses 8 and 10, transform 5, e 19 and 20, h 21, 24 and 26,
     * invoke 11, forwardEvent 0 and deleteEvents 13, each with a default branch for all other
     * values.
     */
    public final int mode;
    public final Object first;
    public final Object second;

    /**
     * Fixes mode 11, so invoke takes its failure branch with this module and error.
     */
    public TaskDispatcher(DataSource2 module, ExportResult result, ExportError error) {
        this.mode = 11;
        this.first = module;
        this.second = error;
    }

    @Override
    public Object provideSurface(FutureCompleter completer) {
        // Each branch returns either a text label describing the attempt or Unit once the work is
        // handed off.
        switch (this.mode) {
            case 8:
                {
                    SurfaceRequestState request = (SurfaceRequestState) this.first;
                    ((AtomicReference) this.second).set(completer);
                    return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
                }
            case 10:
                {
                    TextureViewPreview preview = (TextureViewPreview) this.first;
                    Surface surface = (Surface) this.second;
                    CameraLog.debug("TextureViewImpl", "Surface set on Preview.");
                    // The completer goes in a ResultConsumer that is given to offerSurface, so its
                    // completion depends on that consumer.
                    preview.surfaceRequest.offerSurface(surface, ExecutorHolder.executor(), new ResultConsumer(4, completer));
                    return "provideSurface[request=" + preview.surfaceRequest + " surface=" + surface + "]";
                }
            default:
                {
                    Executor executor = (Executor) this.first;
                    Invokable task = (Invokable) this.second;
                    // The same flag object goes both to the cancellation listener and to the task
                    // run on the executor, which links cancelling the future with the queued work.
                    AtomicBoolean cancelled = new AtomicBoolean(false);
                    completer.addCancellationListener(new FlagRunnable(cancelled, 1), InlineExecutor.INSTANCE);
                    executor.execute(new CompletingTask(cancelled, completer, task, 1));
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Fills the trace header set from the current scope and options, but only while its f flag is
     * set. Setting f to false at the end makes a second call on the same headers do nothing.
     */
    @Override
    public void a(io.sentry.z3 context) {
        io.sentry.e1 scope = (io.sentry.e1) this.first;
        io.sentry.r6 options = (io.sentry.r6) this.second;
        io.sentry.c headers = (io.sentry.c) context.e;

        if (headers.f) {
            io.sentry.z3 propagationContext = scope.C();
            io.sentry.protocol.w replayId = scope.j();

            headers.d("sentry-trace_id", ((io.sentry.protocol.w) propagationContext.b).a());
            headers.d("sentry-public_key", options.retrieveParsedDsn().b);
            headers.d("sentry-release", options.getRelease());
            headers.d("sentry-environment", options.getEnvironment());

            // The replay id is added only when it differs from the w.r value, so a scope without a
            // replay leaves this key out.
            if (!io.sentry.protocol.w.r.equals(replayId)) {
                headers.d("sentry-replay_id", replayId.a());
            }

            headers.d("sentry-org_id", options.getEffectiveOrgId());
            // Transaction and sampled are written as null, and the c field is cleared while f is
            // still set.
            headers.d("sentry-transaction", null);
            if (headers.f) {
                headers.c = null;
            }
            headers.d("sentry-sampled", null);
            headers.f = false;
        }
    }

    @Override
    public Object transform(Object obj) {
        switch (this.mode) {
            case 5:
                {
                    EventStore store = (EventStore) this.first;
                    EventContext context = (EventContext) this.second;
                    SQLiteDatabase database = (SQLiteDatabase) obj;
                    StoreConfig config = store.config;
                    // Loads up to the batch size for the requested priority first, and the loop
                    // below tops the list up from the other priorities.
                    ArrayList eventsFromCursor = store.loadEvents(database, context, config.loadBatchSize);
                    // Fill the remaining batch with events of the other priorities.
                    for (EventPriority priority : EventPriority.values()) {
                        if (priority != context.priority) {
                            // Example: a batch size of 10 with 7 events loaded leaves 3 for the
                            // next priority in enum order; once that returns 3, remaining is 0 and
                            // the loop stops.
                            int remaining = config.loadBatchSize - eventsFromCursor.size();
                            if (remaining <= 0) {
                                break;
                            }
                            EventContextBuilder builder = EventContext.builder();
                            builder.setBackendName(context.backendName);
                            if (priority == null) {
                                // A null priority raises a failure and returns null instead of a
                                // list.
                                Failures.raise("Null priority");
                                return null;
                            }
                            builder.priority = priority;
                            builder.extras = context.extras;
                            eventsFromCursor.addAll(store.loadEvents(database, builder.build(), remaining));
                        }
                    }
                    HashMap metadataById = new HashMap<>();
                    // Builds a clause such as "event_id IN (4,9,12)" from the loaded ids; with no
                    // events the parentheses are empty.
                    StringBuilder stringBuilder = new StringBuilder("event_id IN (");

                    for (int index = 0; index < eventsFromCursor.size(); index++) {
                        stringBuilder.append(((PersistedEvent) eventsFromCursor.get(index)).id);
                        if (index < eventsFromCursor.size() - 1) {
                            stringBuilder.append(',');
                        }
                    }

                    stringBuilder.append(')');

                    Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, stringBuilder.toString(), null, null, null, null);

                    try {
                        while (query.moveToNext()) {
                            long eventId = query.getLong(0);
                            // The long id is boxed to Long both here and in put, so all metadata
                            // rows for the same event go into one set.
                            Set entries = (Set) metadataById.get(eventId);
                            if (entries == null) {
                                entries = new HashSet<>();
                                metadataById.put(eventId, entries);
                            }
                            entries.add(new MetadataEntry(query.getString(1), query.getString(2)));
                        }
                    } finally {
                        // Closing in finally releases the cursor even when a row read throws.
                        query.close();
                    }

                    ListIterator iterator = eventsFromCursor.listIterator();

                    while (iterator.hasNext()) {
                        PersistedEvent event = (PersistedEvent) iterator.next();
                        long eventId = event.id;
                        // Events with no metadata rows stay as they are in the list.
                        if (!metadataById.containsKey(eventId)) {
                            continue;
                        }
                        EventRecordBuilder recordBuilder = event.event.toBuilder();
                        for (MetadataEntry entry : (Set<MetadataEntry>) metadataById.get(eventId)) {
                            recordBuilder.addMetadata(entry.name, entry.value);
                        }
                        EventContext eventContext = event.context;
                        EventRecord record = recordBuilder.build();
                        // iterator.set swaps in the rebuilt event at the same position, so the
                        // list keeps its load order.
                        iterator.set(new PersistedEvent(eventId, eventContext, record));
                    }

                    return eventsFromCursor;
                }
            default:
                // Every mode other than 5 passes the captured job list and options, along with the
                // given printer, to the printer service's static helper and returns its result.
                return V3PrinterService.k((List) this.first, (PrintJobOptions) this.second, (Printer) obj);
        }
    }

    /**
     * Posts the h2 work for the activity only when the feedback option check i.J() returns false
     * and the weakly held activity still exists and is neither finishing nor destroyed.
     */
    @Override
    public void b() {
        io.sentry.android.core.h2 h2Var = (io.sentry.android.core.h2) this.first;
        Reference activityRef = (WeakReference) this.second;
        if (!io.sentry.s4.c().getOptions().getFeedbackOptions().i.J()) {
            // The weak reference may already be cleared, which gives null and skips the post.
            Activity currentActivity = (Activity) activityRef.get();
            if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                // Running on the UI thread lets the posted task touch views of that activity.
                currentActivity.runOnUiThread(new io.sentry.android.core.y(4, h2Var, currentActivity));
            }
        }
    }

    public void setEnabled(boolean enabled) {
        ReactHostImpl.l((ReactHostImpl) this.first, (HostOperation) this.second, enabled);
    }

    /**
     * In every mode, t() runs on the captured scope only when the given object is the very same
     * instance (== identity) as the captured one, or as the X field of the gesture object in the
     * default branch.
     */
    @Override
    public void e(io.sentry.q1 q1Var) {
        io.sentry.e1 e1Var;

        switch (this.mode) {
            case 19:
                io.sentry.a7 a7Var = (io.sentry.a7) this.first;
                e1Var = (io.sentry.e1) this.second;
                if (q1Var == a7Var) {
                    e1Var.t();
                }
                return;
            case 20:
                io.sentry.q1 q1Var2 = (io.sentry.q1) this.first;
                e1Var = (io.sentry.e1) this.second;
                if (q1Var == q1Var2) {
                    e1Var.t();
                }
                return;
            default:
                io.sentry.android.core.internal.gestures.g gVar = (io.sentry.android.core.internal.gestures.g) this.first;
                e1Var = (io.sentry.e1) this.second;
                if (q1Var == gVar.X) {
                    e1Var.t();
                }
                return;
        }
    }

    @Override
    public Object removeCachedEntry(Completion continuation) {
        RequestRegistry registry = (RequestRegistry) this.first;
        String key = (String) this.second;
        // Removing the key under the registry's lock keeps this from overlapping other code that
        // locks the same registry; the continuation is returned unchanged.
        synchronized (registry) {
            ((OrderedMap) registry.pending).remove(key);
            return continuation;
        }
    }

    @Override
    public Object get() {
        return ReactHostImpl.f((ReactHostImpl) this.first, (String) this.second);
    }

    /**
     * Modes 21 and 24 only build a task around the captured objects and hand it to the scope's Q
     * method; modes 26 and the default change the scope directly.
     */
    @Override
    public void h(io.sentry.e1 e1Var) {
        switch (this.mode) {
            case 21:
                {
                    io.sentry.android.core.e eVar = new io.sentry.android.core.e(
                        (ActivityLifecycleIntegration) this.first, e1Var, (io.sentry.q1) this.second);
                    e1Var.Q(eVar);
                    return;
                }
            case 24:
                {
                    io.sentry.android.core.internal.gestures.g gVar = (io.sentry.android.core.internal.gestures.g) this.first;
                    ScopeTask task = new ScopeTask(
                        gVar, e1Var, (io.sentry.q1) this.second, 22
                    );
                    e1Var.Q(task);
                    return;
                }
            case 26:
                {
                    ReadableMap userMap = (ReadableMap) this.first;
                    ReadableMap dataMap = (ReadableMap) this.second;
                    io.sentry.react.b logger = io.sentry.react.h.r;
                    // When both maps are null the user is cleared with m(null), not set to an
                    // empty user.
                    if (userMap == null && dataMap == null) {
                        e1Var.m(null);
                    } else {
                        try {
                            io.sentry.protocol.i0 user = io.sentry.protocol.d0.b(
                                new io.sentry.util.i(userMap != null ? io.sentry.react.c.c(userMap) : new HashMap<>()), logger);
                            if (dataMap != null) {
                                HashMap data = new HashMap<>();
                                ReadableMapKeySetIterator iterator = dataMap.keySetIterator();
                                while (iterator.hasNextKey()) {
                                    String key = iterator.nextKey();
                                    // Keys whose string value is null are left out of the data
                                    // map.
                                    String value = dataMap.getString(key);
                                    if (value != null) {
                                        data.put(key, value);
                                    }
                                }
                                user.Z = io.sentry.util.c.p(data);
                            }
                            e1Var.m(user);
                        } catch (Exception exception) {
                            logger.e(io.sentry.r5.ERROR, "Failed to deserialize user from map.", exception);
                            e1Var.m(null);
                        }
                    }
                    return;
                }
            default:
                {
                    ReadableMap contextMap = (ReadableMap) this.first;
                    String key = (String) this.second;
                    // A null context map removes the context under this key; otherwise the map is
                    // stored under it.
                    if (contextMap == null) {
                        e1Var.x(key);
                    } else {
                        e1Var.J(contextMap.toHashMap(), key);
                    }
                    return;
                }
        }
    }

    @Override
    public void invoke(Object obj) {
        switch (this.mode) {
            // Failure path: the job is detached and its partial output deleted whether or not the
            // job can still be retried or rejected.
            case 11:
                {
                    DataSource2 module = (DataSource2) this.first;
                    ExportError error = (ExportError) this.second;
                    TranscodeAttempt attempt = (TranscodeAttempt) obj;
                    module.context.getClass();
                    attempt.getClass();
                    Transcoder transcoder = attempt.transcoder;
                    TranscodeJob job = attempt.job;
                    transcoder.detach(job);
                    attempt.job.session = null;
                    attempt.outputFile.delete();
                    // A job that is cancelled or already finished gets no retry and no rejection.
                    if (!attempt.job.cancelled && !attempt.job.finished.get()) {
                        boolean noRetry = Transcoder.NO_RETRY_CODES.contains(error.errorCode);
                        boolean hdrFallback = attempt.hdrFallback;
                        Object fallbackName = "invalid error code";
                        // Retry with the next HDR mode while one is left.
                        if (hdrFallback && !noRetry) {
                            TranscodeJob current = attempt.job;
                            // Example: with 3 HDR modes and index 1, 2 < 3 so it retries with mode
                            // 2; at index 2 the test 3 < 3 fails and the job is rejected.
                            if (current.hdrModeIndex + 1 < current.hdrModes.size()) {
                                TranscodeJob failedJob = attempt.job;
                                Object failedMode = failedJob.hdrModes.get(failedJob.hdrModeIndex);
                                int code = error.errorCode;
                                Object name = ExportError.codeNames.byCode.get(code);
                                // Codes missing from the name table are reported as "invalid error
                                // code".
                                String errorName = (String) (name != null ? name : fallbackName);
                                TranscodeJob nextJob = attempt.job;
                                Object nextMode = nextJob.hdrModes.get(nextJob.hdrModeIndex + 1);
                                Log.w("IkpMediaTranscode", "HDR mode " + failedMode + " failed (" + errorName + "); trying " + nextMode, error);
                                TranscodeJob retried = attempt.job;
                                retried.hdrModeIndex++;
                                // Progress is reset before the restart, and the same input,
                                // settings and fallback flag are reused.
                                retried.progressStep = -1;
                                attempt.transcoder.startTranscode(retried, attempt.input, attempt.settings, attempt.hdrFallback);
                                return;
                            }
                        }

                        TranscodeJob transcodeJob = attempt.job;
                        attempt.transcoder.getClass();
                        int code = error.errorCode;
                        String errorKey;
                        // Maps the numeric error code to the key given to the promise; any code
                        // not listed, such as 1000, becomes E_TRANSCODE_FAILED.
                        switch (code) {
                            case 2005:
                                errorKey = "E_INPUT_NOT_FOUND";
                                break;
                            case 2006:
                                errorKey = "E_INPUT_UNREADABLE";
                                break;
                            case 3001:
                            case 3003:
                                errorKey = "E_UNSUPPORTED_FORMAT";
                                break;
                            case 4001:
                            case 4002:
                            case 4003:
                                errorKey = "E_ENCODE_FAILED";
                                break;
                            default:
                                errorKey = "E_TRANSCODE_FAILED";
                                break;
                        }
                        Object name = ExportError.codeNames.byCode.get(code);
                        String errorName = (String) (name != null ? name : fallbackName);
                        String message = error.getMessage();
                        // A null exception message is replaced by "no detail".
                        transcodeJob.reject(errorKey, TextUtil.concat("Transcode failed (", errorName, "): ", message == null ? "no detail" : message), error);
                    }
                    return;
                }
            default:
                {
                    DataSource2 module = (DataSource2) this.first;
                    ExportResult result = (ExportResult) this.second;
                    TranscodeAttempt attempt = (TranscodeAttempt) obj;
                    module.context.getClass();
                    attempt.getClass();
                    Transcoder transcoder = attempt.transcoder;
                    TranscodeJob job = attempt.job;
                    transcoder.detach(job);
                    TranscodeJob current = attempt.job;
                    current.session = null;
                    if (!current.cancelled && !attempt.job.finished.get()) {
                        Transcoder owner = attempt.transcoder;
                        TranscodeJob finishedJob = attempt.job;
                        File output = attempt.outputFile;
                        owner.getClass();
                        // These values from the export result are the fallback when probing the
                        // file fails or yields nothing usable.
                        int width = result.width;
                        int height = result.height;
                        long durationMs = result.durationMs;
                        // Prefer the dimensions and duration probed from the written file.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(output.getAbsolutePath());
                            String widthText = retriever.extractMetadata(18);
                            Integer probedWidth;
                            if (widthText != null) {
                                probedWidth = NumberParsing.parseIntOrNull(widthText);
                            } else {
                                probedWidth = null;
                            }
                            String heightText = retriever.extractMetadata(19);
                            Integer probedHeight;
                            if (heightText != null) {
                                probedHeight = NumberParsing.parseIntOrNull(heightText);
                            } else {
                                probedHeight = null;
                            }
                            String rotationText = retriever.extractMetadata(24);
                            Integer parsedRotation;
                            int rotation;
                            // A missing or unparseable rotation counts as 0, which means no swap.
                            if (rotationText != null && (parsedRotation = NumberParsing.parseIntOrNull(rotationText)) != null) {
                                rotation = parsedRotation;
                            } else {
                                rotation = 0;
                            }
                            String durationText = retriever.extractMetadata(9);
                            Long probedDuration;
                            if (durationText != null) {
                                probedDuration = NumberParsing.parseLongOrNull(durationText);
                            } else {
                                probedDuration = null;
                            }
                            // Both probed sides must be present and positive before either is
                            // used. Example: a probed 1920x1080 with rotation 90 gives 90 % 180 =
                            // 90, so width becomes 1080 and height 1920; with 180 nothing is
                            // swapped.
                            if (probedWidth != null && probedHeight != null && probedWidth.intValue() > 0 && probedHeight.intValue() > 0) {
                                boolean rotated = rotation % 180 != 0;
                                width = rotated ? probedHeight.intValue() : probedWidth.intValue();
                                height = rotated ? probedWidth.intValue() : probedHeight.intValue();
                            }
                            // A missing, unparseable or non-positive probed duration keeps the
                            // export value.
                            if (probedDuration != null && probedDuration > 0L) {
                                durationMs = probedDuration;
                            }
                        } catch (Exception e) {
                            Log.w("IkpMediaTranscode", "Could not probe the transcoded file; using ExportResult", e);
                        } finally {
                            try {
                                // Release errors are ignored so they cannot stop the job from
                                // resolving.
                                retriever.release();
                            } catch (Exception e) {
                            }
                        }
                        // Full progress is sent before the result map is built and the promise
                        // resolved.
                        owner.sendProgress(finishedJob.id, 1.0);
                        Pair[] pairs = new Pair[6];
                        String uri = Uri.fromFile(output).toString();
                        Pair uriPair = new Pair<>("uri", uri);
                        Double size = (double) output.length();
                        Pair sizePair = new Pair<>("size", size);
                        Integer widthValue = width;
                        Pair widthPair = new Pair<>("width", widthValue);
                        Integer heightValue = height;
                        Pair heightPair = new Pair<>("height", heightValue);
                        // A negative duration is clamped to 0, and size and duration are sent as
                        // doubles.
                        Double duration = (double) Math.max(durationMs, 0L);
                        Pair durationPair = new Pair<>("durationMs", duration);
                        Boolean skipped = Boolean.FALSE;
                        Pair skippedPair = new Pair<>("skipped", skipped);
                        pairs[0] = uriPair;
                        pairs[1] = sizePair;
                        pairs[2] = widthPair;
                        pairs[3] = heightPair;
                        pairs[4] = durationPair;
                        pairs[5] = skippedPair;
                        Map map = MapUtil.fromPairs(pairs);
                        // Only the caller that flips finished from false to true removes the job
                        // and resolves it, so the promise is resolved at most once; remove(id,
                        // job) removes the entry only while it still maps to this job.
                        if (finishedJob.finished.compareAndSet(false, true)) {
                            finishedJob.manager.jobs.remove(finishedJob.id, finishedJob);
                            finishedJob.promise.resolve(map);
                        }
                    } else {
                        attempt.outputFile.delete();
                    }
                    return;
                }
        }
    }

    /**
     * In both modes the captured first object, not the incoming payload, is passed to the captured
     * forwarder.
     */
    @Override
    public void forwardEvent(EventPayload payload) {
        EventForwarder callback;
        switch (this.mode) {
            case 0:
                TypeArgument qx = (TypeArgument) this.first;
                callback = (EventForwarder) this.second;
                callback.forwardEvent(qx);
                return;
            default:
                PendingEvent pendingEvent = (PendingEvent) this.first;
                callback = (EventForwarder) this.second;
                callback.forwardEvent(pendingEvent);
                return;
        }

    }

    @Override
    public void onComplete(Exception exception, Object obj) {
        FutureCompleter completer = (FutureCompleter) this.first;
        BlockStateRequest request = (BlockStateRequest) this.second;
        Bundle bundle = (Bundle) obj;

        // On error the outer completer is completed with an empty result and no block state event
        // is sent.
        if (exception != null) {
            Logger.e("BlockState", "Failed getting channel or channel group bundle, received error: ", exception);
            completer.complete(Results.none());
            return;
        }

        FutureCompleter resultCompleter = (FutureCompleter) request.completer;
        int type = request.type;
        boolean blocked = request.blocked;
        // The event carries the channel or group bundle, the request's type and blocked flag, and
        // a callback wrapping the request's own completer.
        app.notifee.core.a aVar = new app.notifee.core.a(0, resultCompleter);
        app.notifee.core.i.a(new BlockStateEvent(type, bundle, blocked, aVar));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Map idToName = (Map) this.first;
        MenuItemCallback callback = (MenuItemCallback) this.second;
        // The int item id is boxed to Integer for the lookup, so the map must be keyed by Integer
        // ids; unknown ids skip the callback.
        String key = (String) idToName.get(item.getItemId());
        if (key != null) {
            callback.invoke(key, item);
        }
        // Returns true even for unmapped items, so every click counts as handled.
        return true;
    }

    @Override
    public void onStateChanged(TracingState tracingState, boolean z) {
        ReactHostImpl.v((ReactHostImpl) this.first, (ReactHostInspectorTarget) this.second, tracingState, z);
    }

    @Override
    public Object deleteEvents() {
        StoreHolder holder = (StoreHolder) this.first;

        switch (this.mode) {
            case 13:
                {
                    Iterable ids = (Iterable) this.second;
                    EventStore store = (EventStore) holder.eventStore;
                    store.getClass();
                    // With no ids nothing runs, so no DELETE with an empty id list is built.
                    if (ids.iterator().hasNext()) {
                        String query = "DELETE FROM events WHERE _id in ".concat(EventStore.toIdList(ids));
                        SQLiteDatabase database = store.getDatabase();
                        SQLiteStatement statement = database.compileStatement(query);
                        statement.execute();
                    }
                    return null;
                }
            default:
                // Default branch: for each origin-to-count entry, records that many dropped events
                // for that origin under the INVALID_PAYLOD reason, widening the Integer count to
                // long.
                for (Map.Entry originEntry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    EventStore countStore = (EventStore) holder.countStore;
                    long count = ((Integer) originEntry.getValue()).intValue();
                    String origin = (String) originEntry.getKey();
                    countStore.recordDropped(count, DropReason.INVALID_PAYLOD, origin);
                }
                return null;
        }
    }

    /**
     * General constructor; the caller must pair the mode with objects of the types its target
     * method casts to.
     */
    public TaskDispatcher(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public AsyncResult apply(Object obj) {
        // The capture settings come from the first stage only, so stages must not be empty.
        CaptureNode node = (CaptureNode) this.first;
        ArrayList stages = (ArrayList) this.second;

        CapturePipeline pipeline = (CapturePipeline) node.pipeline;
        // Quality defaults to 100 and rotation to 0 when the config has no value for them.
        Integer quality = (Integer) ((CaptureStage) stages.get(0)).config.valueOr(CaptureStage.QUALITY_OPTION, 100);
        Objects.requireNonNull(quality);
        int qualityValue = quality;
        Integer rotation = (Integer) ((CaptureStage) stages.get(0)).config.valueOr(CaptureStage.ROTATION_OPTION, 0);
        Objects.requireNonNull(rotation);
        int rotationValue = rotation;

        ProcessorRef processorRef = ((EffectHost) pipeline.host).processorRef;
        // Without a processor this returns an already failed future rather than throwing.
        if (processorRef != null) {
            SnapshotProcessor processor = (SnapshotProcessor) processorRef.processor;

            // Completer and future point to each other, so finishing one finishes the other.
            FutureCompleter completer = new FutureCompleter();
            completer.cancellationFuture = new CancelSignal();
            CompleterFuture future = new CompleterFuture(completer);
            completer.future = future;
            completer.tag = TextUtil.class;

            try {
                SnapshotRequest request = new SnapshotRequest(qualityValue, rotationValue, completer);
                processor.runOnGl(new ProcessorTask(8, processor, request), new FailureTask(26, completer));
                // The tag is replaced by a text label only after runOnGl returns without throwing.
                completer.tag = "DefaultSurfaceProcessor#snapshot";
            } catch (Exception e) {
                // A failure while scheduling is stored in the future, so the caller sees it as a
                // failed result, not as an exception.
                future.setException(e);
            }

            return FutureUtil.wrap(future);
        }
        Exception error = new Exception("Failed to take picture: pipeline is not ready.");
        return new ImmediateFuture(1, error);
    }
}
