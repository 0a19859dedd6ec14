/*
 * Runs one of many unrelated background jobs from a single Runnable, chosen by the kind set at
 * construction: an app bar scroll animation step, an HTTP fetch, file hashing, writing and copying
 * for React Native, media scanning, task continuations, lifecycle replay, message acknowledgement
 * and publishing scan request records. Each constructor stores up to three payload objects in
 * first, second and third, and each case casts them to the types it expects, so a kind must be
 * paired with matching payloads or run() fails with a ClassCastException. Results leave through
 * promises, callbacks, handlers, sinks or listeners rather than return values, and anything a case
 * does not catch is rethrown unchecked.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.material.appbar.AppBarLayout$BaseBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import kotlin.Pair;

import org.json.JSONObject;

public final class MultiTaskRunnable implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    /**
     * Per-kind payloads whose meaning depends on kind; each case below shows the type it casts
     * them to.
     */
    public Object first;
    public Object second;
    public Object third;

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                // One frame of an app bar scroll animation driven by the behavior's OverScroller;
                // a null view or a null scroller ends the step without reposting.
                case 0: {
                    CoordinatorLayout appBarLayout = (CoordinatorLayout) this.first;
                    AppBarLayout$BaseBehavior baseBehavior = (AppBarLayout$BaseBehavior) this.third;
                    View view = (View) this.second;
                    if (view != null) {
                        OverScroller overScroller = baseBehavior.d;
                        if (overScroller != null) {
                            // While computeScrollOffset reports the scroll is still moving, the
                            // current Y is handed to the behavior and the runnable reposts itself
                            // for the next animation frame, so it runs once per frame until the
                            // scroller finishes.
                            if (overScroller.computeScrollOffset()) {
                                baseBehavior.F(appBarLayout, view, baseBehavior.d.getCurrY());
                                view.postOnAnimation(this);
                            } else {
                                // Once the scroller has finished, the view is cast to
                                // ScrollableChild, so a child of another type fails here, and it
                                // gets its final offset only when needsUpdate is set.
                                ScrollableChild scrollableChild = (ScrollableChild) view;
                                baseBehavior.G(appBarLayout, scrollableChild);
                                if (scrollableChild.needsUpdate) {
                                    scrollableChild.applyOffset(scrollableChild.offsetFor(AppBarLayout$BaseBehavior.A(appBarLayout)));
                                }
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    FetchTransport fetchTransport = (FetchTransport) this.third;
                    FetchRequest fetchRequest = (FetchRequest) this.first;
                    FetchSink fetchSink = (FetchSink) this.second;
                    // Declared outside the try so the finally block can release whichever was
                    // opened; if openConnection returns null nothing is read and the sink gets
                    // neither data nor an error.
                    HttpURLConnection urlConnection = null;
                    InputStream inputStream = null;
                    try {
                        Uri uri = fetchRequest.descriptor.source.uri;
                        uri.getClass();
                        urlConnection = fetchTransport.openConnection(uri, 5);
                        // startedAt is recorded after the connection is opened and before the body
                        // is read.
                        fetchRequest.startedAt = fetchTransport.clock.now();
                        if (urlConnection != null) {
                            inputStream = urlConnection.getInputStream();
                            // The whole body is handed to the sink with a length argument of -1
                            // while the stream is open; the sink must finish reading before
                            // consume returns, because finally closes the stream and disconnects.
                            fetchSink.consume(inputStream, -1);
                        }
                    } catch (IOException e) {
                        // Only IOException goes to the sink; other exceptions skip it, still run
                        // the cleanup, and reach the outer rethrow.
                        fetchSink.onError(e);
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                    break;
                }
                case 2: {
                    BeaconModule beaconModule = (BeaconModule) this.first;
                    // Disconnect runs first; the promise resolves true only if it returned
                    // normally, otherwise the exception is rethrown and the promise is never
                    // settled.
                    beaconModule.disconnectBeacon((String) ((Object) this.second));
                    ((Promise2) this.third).resolve(true);
                    break;
                }
                case 3: {
                    // Same pattern as case 2: the promise resolves with null only after
                    // cancelTranscode returns without throwing.
                    TranscodeModule.cancelTranscode((TranscodeModule) this.first, (TranscodeJob) this.second);
                    ((Promise2) this.third).resolve((Object) null);
                    break;
                }
                case 4: {
                    String path = (String) this.first;
                    String algorithm = (String) this.second;
                    Promise promise = (Promise) this.third;
                    try {
                        // Keys are the short lowercase names a caller passes; lookup is
                        // case-sensitive, so "SHA256" or "sha-256" falls through to the EINVAL
                        // rejection.
                        HashMap<String, String> algorithms = new HashMap<>();
                        algorithms.put("md5", "MD5");
                        algorithms.put("sha1", "SHA-1");
                        algorithms.put("sha224", "SHA-224");
                        algorithms.put("sha256", "SHA-256");
                        algorithms.put("sha384", "SHA-384");
                        algorithms.put("sha512", "SHA-512");
                        if (algorithms.containsKey(algorithm)) {
                            if (!path.startsWith("content://")) {
                                File file = new File(PathResolver.resolvePath(path));
                                if (file.isDirectory()) {
                                    promise.reject("EISDIR", "Expecting a file but '" + path + "' is a directory");
                                    return;
                                }
                            }
                            MessageDigest digest = MessageDigest.getInstance(algorithms.get(algorithm));
                            // A null stream from StreamOpener leads to the ENOENT rejection below;
                            // try-with-resources closes a non-null stream after hashing.
                            try (InputStream inputStream = StreamOpener.openStream(path)) {
                                if (inputStream != null) {
                                    // 1 MiB blocks keep memory bounded for large files; a short
                                    // last read updates the digest with only bytesRead bytes.
                                    byte[] block = new byte[1048576];
                                    while (true) {
                                        int bytesRead = inputStream.read(block);
                                        if (bytesRead == -1) {
                                            break;
                                        }
                                        digest.update(block, 0, bytesRead);
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    byte[] digestBytes = digest.digest();
                                    // Each byte becomes two lowercase hex digits, so sha256's 32
                                    // bytes give a 64-character string; a byte of -1 formats as
                                    // "ff" and one of 10 as "0a".
                                    for (byte b : digestBytes) {
                                        builder.append(String.format("%02x", b));
                                    }
                                    promise.resolve(builder.toString());
                                    return;
                                }
                            }
                            promise.reject("ENOENT", "No such file '" + path + "'");
                            return;
                        }
                        promise.reject("EINVAL", "Invalid algorithm '" + algorithm + "', must be one of md5, sha1, sha224, sha256, sha384, sha512");
                    } catch (Exception e) {
                        e.printStackTrace();
                        promise.reject("EUNSPECIFIED", e.getLocalizedMessage());
                    }
                    break;
                }
                case 5: {
                    String path = (String) this.first;
                    ReadableArray array = (ReadableArray) this.second;
                    Promise promise = (Promise) this.third;
                    try {
                        String filePath = PathResolver.resolvePath(path);
                        File file = new File(filePath);
                        // createNewFile returns false when the file already exists, so this never
                        // overwrites; that case is rejected with EEXIST.
                        if (file.createNewFile()) {
                            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                                byte[] buf = new byte[array.size()];
                                int i = 0;
                                while (i < array.size()) {
                                    // Each number from JavaScript is cast to byte, keeping only
                                    // its low 8 bits: 255 is stored as -1 (0xff) and 256 as 0.
                                    buf[i] = (byte) array.getInt(i);
                                    i++;
                                }
                                fileOutputStream.write(buf);
                            }
                            // The promise receives the resolved path, not the path that was passed
                            // in.
                            promise.resolve(filePath);
                        } else {
                            promise.reject("EEXIST", "File at path `" + filePath + "` already exists");
                        }
                    } catch (Exception e) {
                        promise.reject("EUNSPECIFIED", e.getLocalizedMessage());
                    }
                    break;
                }
                case 6: {
                    String srcPath = (String) this.first;
                    String destPath = (String) this.second;
                    Callback callback = (Callback) this.third;
                    String destinationPath = PathResolver.resolvePath(destPath);
                    String error = "";
                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        is = StreamOpener.openStream(srcPath);
                        // A source that cannot be opened is reported through the callback before
                        // any destination file is touched.
                        if (is == null) {
                            callback.invoke("Source file at path`" + srcPath + "` does not exist or can not be opened");
                            return;
                        }
                        // A missing destination is created first; if creation fails the callback
                        // reports it as already existing and the source stream is closed before
                        // returning. An existing destination is truncated and overwritten by
                        // FileOutputStream.
                        if (!new File(destinationPath).exists()) {
                            if (!new File(destinationPath).createNewFile()) {
                                callback.invoke("Destination file at '" + destinationPath + "' already exists");
                                try {
                                    is.close();
                                } catch (Exception e) {
                                    e.getLocalizedMessage();
                                }
                                return;
                            }
                        }
                        os = new FileOutputStream(destinationPath);
                        // Copies in 10,240-byte chunks and stops on the first read that returns 0
                        // or -1.
                        byte[] buffer = new byte[10240];
                        while (true) {
                            int length = is.read(buffer);
                            if (length <= 0) {
                                break;
                            }
                            os.write(buffer, 0, length);
                        }
                        // After a full copy, close failures are appended to error; the callback
                        // then gets that text when a close failed, otherwise it is invoked with no
                        // arguments.
                        try {
                            is.close();
                            os.close();
                        } catch (Exception e) {
                            error = error + e.getLocalizedMessage();
                        }
                        if (error != "") {
                            callback.invoke(error);
                            return;
                        } else {
                            callback.invoke();
                            return;
                        }
                    } catch (Exception copyError) {
                        // A failure while opening, creating or copying has its message appended,
                        // both streams are closed if they were opened, and close failures are
                        // appended too before the callback receives the combined text.
                        error = error + copyError.getLocalizedMessage();
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (os != null) {
                                os.close();
                            }
                        } catch (Exception closeError) {
                            error = error + closeError.getLocalizedMessage();
                        }
                        if (error != "") {
                            callback.invoke(error);
                            return;
                        } else {
                            callback.invoke();
                            return;
                        }
                    } catch (Throwable t) {
                        // Throwables that are not Exceptions close the streams and propagate to
                        // the outer rethrow without invoking the callback.
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (os != null) {
                                os.close();
                            }
                        } catch (Exception closeError) {
                            closeError.getLocalizedMessage();
                        }
                        throw t;
                    }
                }
                case 7: {
                    ReadableArray files = (ReadableArray) this.first;
                    // Parallel arrays indexed like the input; an entry without a path key leaves
                    // both its slots null, and a missing mime key leaves that file's mime null.
                    String[] paths = new String[files.size()];
                    String[] mimes = new String[files.size()];
                    for (int i = 0; i < files.size(); i++) {
                        ReadableMap file = files.getMap(i);
                        if (file.hasKey("path")) {
                            paths[i] = file.getString("path");
                            if (file.hasKey("mime")) {
                                mimes[i] = file.getString("mime");
                            } else {
                                mimes[i] = null;
                            }
                        }
                    }
                    ReactApplicationContext context = (ReactApplicationContext) this.second;
                    DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                    Callback callback = (Callback) this.third;
                    try {
                        // Scan completion is reported through ScanCompletedListener with the same
                        // callback; only an exception thrown while starting the scan is reported
                        // here, as its message with a null second argument.
                        MediaScannerConnection.scanFile(context, paths, mimes, new ScanCompletedListener(callback));
                    } catch (Exception e) {
                        callback.invoke(e.getLocalizedMessage(), null);
                    }
                    break;
                }
                case 8: {
                    // Failures in call() are swallowed so result stays null and the target is
                    // still notified; posting to the handler delivers the result on that handler's
                    // thread.
                    Object result = null;
                    try {
                        result = ((ResultProducer) this.first).call();
                    } catch (Exception ignored) {
                    }
                    ((Handler) this.third).post(new ResultRunnable(19, (ResultTarget) this.second, result));
                    break;
                }
                case 9: {
                    JobOwner owner = (JobOwner) this.first;
                    try {
                        // The emit job is launched in the owner's context with the JobKeys.KEY
                        // element removed, carrying the emitter, owner and sink; any throwable
                        // during launch goes to owner.fail instead of propagating.
                        JobLauncher.launch(owner.context.minusKey(JobKeys.KEY), new EmitCall((Emitter) this.second, owner, (Sink) this.third, null, 8));
                    } catch (Throwable t) {
                        owner.fail(t);
                    }
                    break;
                }
                case 10: {
                    TaskCompletionHolder taskCompletionHolder = (TaskCompletionHolder) this.first;
                    TaskSource outcomeSource = taskCompletionHolder.source;
                    try {
                        ((TaskContinuation) this.second).then((TaskSource) this.third);
                        if (!outcomeSource.trySetResult(null)) {
                            throw new IllegalStateException("Cannot set the result of a completed task.");
                        }
                    } catch (CancellationException e) {
                        // Cancellation cancels the outcome task; only one that is already
                        // complete is reported through Errors.fail.
                        if (!outcomeSource.trySetCanceled()) {
                            Errors.fail("Cannot cancel a completed task.");
                        }
                    } catch (Exception e) {
                        taskCompletionHolder.setException(e);
                    }
                    break;
                }
                // The watch request handler is WatchBridgeListenerService.onRequest.
                case 11:
                    break;
                case 12: {
                    LifecycleDriver activityDelegate = (LifecycleDriver) this.first;
                    String stateKey = (String) this.second;
                    StateRecord event = (StateRecord) this.third;
                    // level sets how far the lifecycle is replayed: 1 calls only onCreate, 3 calls
                    // onCreate, onStart and onResume, and 5 or more also calls onPause and onStop;
                    // 0 or below calls nothing. onCreate gets the sub-bundle saved under stateKey,
                    // or null when the event carries no state.
                    if (event.level > 0) {
                        Bundle bundle = (Bundle) event.state;
                        activityDelegate.onCreate(bundle != null ? bundle.getBundle(stateKey) : null);
                    }
                    if (event.level >= 2) {
                        activityDelegate.onStart();
                    }
                    if (event.level >= 3) {
                        activityDelegate.onResume();
                    }
                    if (event.level >= 4) {
                        activityDelegate.onPause();
                    }
                    if (event.level >= 5) {
                        activityDelegate.onStop();
                    }
                    break;
                }
                case 13: {
                    MessageIntent messageIntent = (MessageIntent) this.second;
                    Intent intent = messageIntent.intent;
                    // The message id comes from google.message_id, falling back to message_id;
                    // when both are missing or empty, no request is sent and an already completed
                    // task with a null result is used instead.
                    String msgId = intent.getStringExtra("google.message_id");
                    if (msgId == null) {
                        msgId = intent.getStringExtra("message_id");
                    }
                    ResponseTask messageSendTask;
                    if (TextUtils.isEmpty(msgId)) {
                        messageSendTask = ResponseTasks.forResult(null);
                    } else {
                        Bundle bundle = new Bundle();
                        Intent bundleIntent = messageIntent.intent;
                        String messageIdExtra = bundleIntent.getStringExtra("google.message_id");
                        bundle.putString("google.message_id", messageIdExtra == null ? bundleIntent.getStringExtra("message_id") : messageIdExtra);
                        Intent productIntent = messageIntent.intent;
                        // The product id is added only when the intent carries that extra, so a
                        // missing extra is left out rather than sent as 0.
                        Integer productIdFromIntent = productIntent.hasExtra("google.product_id") ? Integer.valueOf(productIntent.getIntExtra("google.product_id", 0)) : null;
                        if (productIdFromIntent != null) {
                            bundle.putInt("google.product_id", productIdFromIntent.intValue());
                        }
                        Context context = (Context) this.first;
                        bundle.putBoolean("supports_message_handled", true);
                        MessageClient messageClient = MessageClient.getInstance(context);
                        int requestId;
                        // The counter is read and incremented under the client's lock so
                        // concurrent acknowledgements get distinct request ids.
                        synchronized (messageClient) {
                            requestId = messageClient.nextRequestId++;
                        }
                        messageSendTask = messageClient.send(new MessageRequest(requestId, 2, bundle, 0));
                    }
                    // Whether or not a request was sent, the latch from third is handed to a
                    // completion listener registered on ExecutorHolder.DIRECT.
                    messageSendTask.addOnCompleteListener(ExecutorHolder.DIRECT, new TypedAdapter(11, (CountDownLatch) this.third));
                    break;
                }
                case 14: {
                    ScanSession scanSession = (ScanSession) this.first;
                    // The envelope's metadata is marked with the input image construction stage
                    // before its parameters are built.
                    ScanStage stage = ScanStage.INPUT_IMAGE_CONSTRUCTION;
                    String message = (String) this.third;
                    ScanMetadata meta = (ScanMetadata) ((ScanEnvelope) this.second).meta;
                    meta.stage = stage;
                    ScanConfig config = (ScanConfig) meta.config;
                    // The config id falls back to "NA" when there is no config or its id is null
                    // or empty.
                    String configId = "NA";
                    if (config != null) {
                        configId = config.id;
                        int defaultValue = Defaults.DEFAULT_VALUE;
                        if (configId == null || configId.isEmpty()) {
                            configId = "NA";
                        }
                    }
                    ScanParams params = new ScanParams();
                    params.sessionId = scanSession.sessionId;
                    params.sessionKey = scanSession.sessionKey;
                    LocaleSet localeSet;
                    // The system locale tags are collected once and cached for later requests.
                    synchronized (ScanSession.class) {
                        localeSet = ScanSession.cachedLocales;
                        if (localeSet == null) {
                            LocaleList systemLocales = Resources.getSystem().getConfiguration().getLocales();
                            LocaleListWrapper localeList = new LocaleListWrapper(new PlatformLocaleList(systemLocales));
                            Object[] tags = new Object[4];
                            int count = 0;
                            // Tags are appended to a growable array: it starts with 4 slots, the
                            // fifth tag grows it to 4 + 2 + 1 = 7, the eighth to 7 + 3 + 1 = 11,
                            // and a size that overflows to negative is clamped to
                            // Integer.MAX_VALUE.
                            for (int index = 0; index < localeList.size(); index++) {
                                Locale locale = localeList.get(index);
                                LocaleTagPolicy tagPolicy = LocaleTags.POLICY;
                                String tag = locale.toLanguageTag();
                                // getClass() throws NullPointerException if toLanguageTag returned
                                // null.
                                tag.getClass();
                                int needed = count + 1;
                                int capacity = tags.length;
                                if (capacity < needed) {
                                    int newCapacity = capacity + (capacity >> 1) + 1;
                                    if (newCapacity < needed) {
                                        int highestOneBit = Integer.highestOneBit(count);
                                        newCapacity = highestOneBit + highestOneBit;
                                    }
                                    if (newCapacity < 0) {
                                        newCapacity = Integer.MAX_VALUE;
                                    }
                                    tags = Arrays.copyOf(tags, newCapacity);
                                }
                                tags[count] = tag;
                                count = needed;
                            }
                            LocaleSetMarker marker = LocaleSets.SENTINEL;
                            // An empty system locale list yields the shared EMPTY set rather than
                            // a new instance.
                            if (count == 0) {
                                localeSet = LocaleSet.EMPTY;
                            } else {
                                localeSet = new LocaleSet(count, tags);
                            }
                            ScanSession.cachedLocales = localeSet;
                        }
                    }
                    params.locales = localeSet;
                    params.enabled = Boolean.TRUE;
                    params.appId = configId;
                    params.message = message;
                    // The stored device name wins when present; otherwise the fallback is resolved
                    // anew on every run.
                    if (scanSession.deviceName.isPresent()) {
                        params.deviceName = (String) scanSession.deviceName.get();
                    } else {
                        params.deviceName = scanSession.fallbackName.resolve();
                    }
                    // Every record from this case gets limit 10, enabled TRUE and the session's
                    // options.
                    params.limit = 10;
                    params.options = scanSession.options;
                    ScanEnvelope envelope = (ScanEnvelope) this.second;
                    envelope.params = params;
                    // The envelope is filled in place and then published through the session's
                    // sink.
                    scanSession.sink.publish(envelope);
                    break;
                }
                // Handles kind 15 and any other kind not matched above; it mirrors case 14 but
                // uses ScanRequestSource, the scan API event stage and that class's own locale
                // cache.
                default: {
                    ScanRequestSource requestSource = (ScanRequestSource) this.first;
                    EventType stage = EventType.CODE_SCANNER_SCAN_API;
                    String message = (String) this.third;
                    // Fails early with NullPointerException when no request source was given.
                    requestSource.getClass();
                    ScanMetadata meta = (ScanMetadata) ((ScanEnvelope) this.second).meta;
                    meta.stage = stage;
                    ScanApiConfig config = (ScanApiConfig) meta.config;
                    String configId = "NA";
                    if (config != null) {
                        configId = config.id;
                        int defaultValue = ScanDefaults.DEFAULT_VALUE;
                        if (configId == null || configId.isEmpty()) {
                            configId = "NA";
                        }
                    }
                    ScanParams params = new ScanParams();
                    params.sessionId = requestSource.sessionId;
                    params.sessionKey = requestSource.sessionKey;
                    FallbackLocaleSet localeSet;
                    // The system locale tags are collected once and cached for later requests.
                    synchronized (ScanRequestSource.class) {
                        localeSet = ScanRequestSource.cachedLocales;
                        // This cache is separate from ScanSession's, so each class reads the
                        // system locales once on its own.
                        if (localeSet == null) {
                            LocaleList systemLocales = Resources.getSystem().getConfiguration().getLocales();
                            LocaleListWrapper localeList = new LocaleListWrapper(new PlatformLocaleList(systemLocales));
                            Object[] tags = new Object[4];
                            int count = 0;
                            for (int index = 0; index < localeList.size(); index++) {
                                Locale locale = localeList.get(index);
                                LocaleTagPolicy tagPolicy = LocaleTags.POLICY;
                                String tag = locale.toLanguageTag();
                                tag.getClass();
                                int needed = count + 1;
                                int capacity = tags.length;
                                if (capacity < needed) {
                                    int newCapacity = capacity + (capacity >> 1) + 1;
                                    if (newCapacity < needed) {
                                        int highestOneBit = Integer.highestOneBit(count);
                                        newCapacity = highestOneBit + highestOneBit;
                                    }
                                    if (newCapacity < 0) {
                                        newCapacity = Integer.MAX_VALUE;
                                    }
                                    tags = Arrays.copyOf(tags, newCapacity);
                                }
                                tags[count] = tag;
                                count = needed;
                            }
                            FallbackLocaleSetMarker marker = FallbackLocaleSets.SENTINEL;
                            if (count == 0) {
                                localeSet = FallbackLocaleSet.EMPTY;
                            } else {
                                localeSet = new FallbackLocaleSet(count, tags);
                            }
                            ScanRequestSource.cachedLocales = localeSet;
                        }
                    }
                    params.locales = localeSet;
                    params.enabled = Boolean.TRUE;
                    params.appId = configId;
                    params.message = message;
                    if (requestSource.deviceName.isPresent()) {
                        params.deviceName = (String) requestSource.deviceName.get();
                    } else {
                        params.deviceName = requestSource.fallbackName.resolve();
                    }
                    params.limit = 10;
                    params.options = requestSource.options;
                    ScanEnvelope envelope = (ScanEnvelope) this.second;
                    envelope.params = params;
                    // As in case 14, the envelope is filled in place and published through the
                    // source's sink.
                    requestSource.sink.publish(envelope);
                }
            }
        } catch (Throwable thrown) {
            // Anything not handled inside a case leaves run() as it was thrown, checked exceptions
            // included, through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Creates kind 8 with no payloads; first, second and third must be assigned before run().
     */
    public MultiTaskRunnable() {
        this.kind = 8;
    }

    /**
     * Argument order differs from field order: the first parameter goes to third, the second to
     * first and the third to second, so for kind 4 the promise is passed first, then the path,
     * then the algorithm.
     */
    public MultiTaskRunnable(Object arg2, Object arg1, Object arg3, int kind) {
        this.kind = kind;
        this.third = arg2;

        this.first = arg1;
        this.second = arg3;
    }

    /**
     * Stores the three payloads in field order: arg1 in first, arg2 in second, arg3 in third.
     */
    public MultiTaskRunnable(Object arg1, Object arg2, Object arg3, boolean z, int kind) {
        this.kind = kind;
        this.first = arg1;
        this.second = arg2;
        this.third = arg3;
    }

    /**
     * Kind 11: the handler goes in first, the request message in second and the response holder in
     * third.
     */
    public MultiTaskRunnable(WatchRequestHandler watchRequestHandler, ResponseHolder responseHolder, RequestMessage requestMessage) {
        this.kind = 11;
        this.first = watchRequestHandler;
        this.third = responseHolder;

        this.second = requestMessage;
    }

    /**
     * Kind 14: the session goes in first, the envelope in second and the message in third.
     */
    public MultiTaskRunnable(ScanSession arg1, ScanEnvelope arg2, String arg3) {
        this.kind = 14;
        this.first = arg1;
        this.second = arg2;
        this.third = arg3;
    }

    /**
     * Kind 15 is served by the default branch of run(), with the same payload layout as kind 14.
     */
    public MultiTaskRunnable(ScanRequestSource arg1, ScanEnvelope arg2, String arg3) {
        this.kind = 15;
        EventType eventType = EventType.UNKNOWN_EVENT;
        this.first = arg1;
        this.second = arg2;
        this.third = arg3;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
