/*
 * Bundles many unrelated helper roles into one class: the constructor that runs fixes kind and
 * decides what the untyped slots primary, secondary and tertiary and the active flag hold, and
 * each method casts those slots back to the types its role expects. The roles include an
 * animated-image frame cache, a GIF frame compositor, a spatializer state listener, editors for
 * two disk caches, a DRM license callback, a serial task queue, a signer and verifier, a guarded
 * Glide registry initializer and an updates state procedure. Calling a method on a holder built
 * for another role makes its casts throw ClassCastException. Some roles need a call order, such as
 * setKey before sign or verifySignature, and at most one commit or close per disk-cache editor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.Spatializer;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bumptech.glide.module.AppGlideModule;
import com.facebook.animated.gif.GifFrame;
import com.facebook.animated.gif.GifImage;

import expo.modules.updates.UpdatesModule;
import expo.modules.video.player.VideoPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * The interfaces are implemented by different roles at once, so each interface method is usable
 * only on a holder whose slots were filled by the matching constructor.
 */
public final class ComponentHolder
implements RenderConfig, MessageSigner, LazySupplier, ts2 {
    /**
     * Set once by the constructor; closeEntry branches on it, treating 4 as the newer disk cache
     * and every other value as the legacy one.
     */
    public final int kind;
    /**
     * Final, so the role's main object cannot be swapped after construction, unlike secondary and
     * tertiary, which setKey and putFrame reassign.
     */
    public final Object primary;
    public Object secondary;
    public Object tertiary;
    /**
     * Meaning depends on the role: immersive audio present, editor already finished, queued task
     * running, signing mode, registry initialization in progress, procedure completed, enabled, or
     * frame peeking allowed.
     */
    public boolean active;

    /**
     * Generic constructor for roles whose objects are built elsewhere, such as the timer, the
     * procedure context or the registry inputs; active starts false.
     */
    public ComponentHolder(Object object, Object object2, Object object3, int n) {
        this.kind = n;
        this.primary = object;
        this.secondary = object2;
        this.tertiary = object3;
    }

    public ComponentHolder(Context context, SpatializerChangeTarget target, Boolean disabled) {
        this.kind = 3;
        AudioManager audioManager;
        // Without a context there is no AudioManager, which sends construction into the inactive
        // branch below.
        if (context == null) {
            audioManager = null;
        } else {
            audioManager = AudioManagers.getAudioManager(context);
        }
        // A null disabled flag counts as not disabled; only an explicit true turns the listener
        // off.
        if (audioManager != null && (disabled == null || !disabled)) {
            Spatializer spatializer = audioManager.getSpatializer();
            this.primary = spatializer;
            // Snapshot taken at construction only; later changes reach the listener, not this
            // field.
            this.active = spatializer.getImmersiveAudioLevel() != 0;
            SpatializerStateListener stateListener = new SpatializerStateListener(target);
            this.tertiary = stateListener;
            // Binds the handler to the constructing thread's Looper; requireNonNull throws
            // NullPointerException if that thread has none, so this constructor must run on a
            // Looper thread.
            Handler handler = new Handler(Objects.requireNonNull(Looper.myLooper()));
            this.secondary = handler;
            // Callbacks are routed through the handler, so the listener runs on the constructing
            // thread rather than on the audio system's thread.
            spatializer.addOnSpatializerStateChangedListener(new HandlerExecutor(handler, 0), stateListener);
        } else {
            // Every slot is cleared and active is false when there is no audio manager or the
            // feature is disabled, so no listener is registered.
            this.primary = null;
            this.active = false;
            this.secondary = null;
            this.tertiary = null;
        }
    }

    public ComponentHolder(VideoPlayer videoPlayer, kj appContext) {
        this.kind = 15;
        Objects.requireNonNull(appContext);
        this.primary = appContext;
        // The player is held only weakly, so this holder does not keep a released player
        // reachable.
        this.secondary = new WeakReference<>(videoPlayer);
        this.active = true;
        // Starts a PlayerObservationTask that receives this holder, which is why active is set to
        // true before the launch.
        CoroutineLauncher.launch(appContext.h, null, null, new PlayerObservationTask(this, null, 1), 3);
    }

    /**
     * Frame-cache role: primary is the host giving the backing cache, image key and observer;
     * secondary maps frame index to prepared frames; tertiary holds the latest frame set by
     * putFrame.
     */
    public ComponentHolder(MediaSessionLegacyHost frameCache, boolean active) {
        this.kind = 0;
        this.primary = frameCache;
        this.active = active;
        this.secondary = new SparseArray<>();
    }

    public ComponentHolder(BuilderOptions options) {
        this.kind = 9;
        // Fails with NullPointerException on null options before any field is read.
        options.getClass();
        this.primary = (ResourceCodec) options.codec;
        // The pool has a capacity argument of 20 and receives this holder.
        this.secondary = new SizedPool(20, this);
        this.tertiary = (PoolSource) options.pool;
        this.active = options.enabled;
    }

    /**
     * Secondary fills lazily in E with one wrapper per track id of type 3.
     */
    public ComponentHolder(ts2 output, CueParserFactory parserFactory) {
        this.kind = 13;
        this.primary = output;
        this.tertiary = parserFactory;
        this.secondary = new SparseArray<>();
    }

    public ComponentHolder(Context context, Looper looper, Looper eventLooper, PlaybackEventTarget target, HandlerFactory handlerFactory) {
        this.kind = 2;
        // Keeps the application context, not the given one, so a short-lived context is not
        // retained.
        this.primary = context.getApplicationContext();
        this.tertiary = handlerFactory.createHandler(looper, null);
        // Two handlers: tertiary runs on the working looper, while the relay posts to the target
        // on the event looper.
        this.secondary = new PlaybackListenerRelay(this, handlerFactory.createHandler(eventLooper, null), target);
    }

    public ComponentHolder(AnimatedImageBackend backend, boolean active, RenderCallback callback) {
        this.kind = 1;
        this.primary = backend;
        this.secondary = callback;
        this.active = active;
        Paint paint = new Paint();
        // Transparent colour with SRC transfer mode, so drawRect with this paint erases pixels to
        // transparent instead of blending over them; drawFrame relies on this to apply disposal.
        this.tertiary = paint;
        paint.setColor(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public ComponentHolder(String defaultLicenseUrl, boolean forceDefaultLicenseUrl, HttpSourceFactory sourceFactory) {
        this.kind = 8;
        // The checked expression is false only when forcing the default URL is requested while
        // that URL is empty.
        n2a.f(!forceDefaultLicenseUrl || !TextUtils.isEmpty(defaultLicenseUrl));
        this.primary = sourceFactory;
        this.secondary = defaultLicenseUrl;
        this.active = forceDefaultLicenseUrl;
        // Extra request headers, merged into every key request by getKeyRequest under this map's
        // lock.
        this.tertiary = new HashMap<>();
    }

    public ComponentHolder(RequestScheduler scheduler, RequestTarget target) {
        this.kind = 11;
        this.tertiary = new RequestCallback(0, this);
        this.secondary = scheduler;
        this.primary = target;
    }

    public ComponentHolder(LegacyDiskCache cache, LegacyCacheEntry entry) {
        this.kind = 5;
        this.tertiary = cache;
        this.primary = entry;
        // Write flags exist only for entries not yet readable, one per cache value; for a readable
        // entry secondary stays null and openSink and getFile skip marking.
        this.secondary = entry.readable ? null : new boolean[cache.valueCount];
    }

    public ComponentHolder(DiskCache cache, CacheEntry entry) {
        this.kind = 4;
        this.tertiary = cache;
        this.primary = entry;
        boolean[] written;
        if (entry.readable) {
            written = null;
        } else {
            cache.getClass();
            // The newer cache uses a fixed count of two write flags, indexed by openSink.
            written = new boolean[2];
        }
        this.secondary = written;
    }

    /**
     * Kind 7 gets two 4x4 float matrices and an orientation filter, kind 14 gets the lock, queue
     * and reference used by executeOrQueue, and any other kind gets the signature buffer used by
     * sign, verifySignature and update.
     */
    public ComponentHolder(int n) {
        this.kind = n;
        switch (n) {
            case 7:
                this.primary = new float[16];
                this.secondary = new float[16];
                this.tertiary = new OrientationFilter();
                return;
            case 14:
                this.primary = new Object();
                this.secondary = new ArrayDeque<>();
                this.tertiary = new AtomicReference<>();
                return;
            default:
                this.primary = new SignatureBuffer(0, (byte) 0);
                return;
        }
    }

    /**
     * Fills {@code result} with a rotation about the Y axis taken from the third column of {@code matrix}.
     */
    public static void computeYRotation(float[] result, float[] matrix) {
        // The matrices are column-major, so indices 8 and 10 are the x and z of the third column,
        // and writing only cells 0, 2, 8 and 10 of an identity gives a Y rotation. Example: x = 3,
        // z = 4 gives length 5, cos 0.8 in cells 0 and 10, 0.6 in cell 2 and -0.6 in cell 8.
        // Precondition: x and z must not both be zero, or every written cell becomes NaN.
        Matrix.setIdentityM(result, 0);
        float z = matrix[10];
        float x = matrix[8];
        float length = (float) Math.sqrt(x * x + z * z);
        float cos = result[0] = matrix[10] / length;
        float sin = matrix[8];
        result[2] = sin / length;
        result[8] = -sin / length;
        result[10] = cos;
    }

    @Override
    public final void clear() {
        synchronized(this) {
            FrameBuffer.closeSafely((FrameBuffer)this.tertiary);
            this.tertiary = null;
            int size = ((SparseArray)this.secondary).size();
            for (int i = 0; i < size; ++i) {
                FrameBuffer.closeSafely((FrameBuffer)((SparseArray)this.secondary).valueAt(i));
            }
            ((SparseArray)this.secondary).clear();
            return;
        }
    }

    @Override
    public synchronized void cacheFrame(int n, FrameBuffer cs) {
        cs.getClass();
        FrameBuffer cs22 = null;
        try {
            LimitConfig quality = LimitConfig.DEFAULT;
            int counter = StaticBitmapImage.counter;
            // The incoming buffer is wrapped in a new static image reference; that local wrapper
            // is closed below on every exit path.
            cs22 = FrameBuffer.wrap(new StaticBitmapImage(cs, quality, 0, 0));
            if (cs22 != null) {
                MediaSessionLegacyHost host = (MediaSessionLegacyHost)this.primary;
                MemoryCache backingCache = (MemoryCache)host.backingCache;
                FrameKey key = new FrameKey((AnimationKey)host.imageKey, n);
                CacheObserver observer = (CacheObserver)host.observer;
                FrameBuffer cs32 = ((CountingCache)backingCache).cache(key, cs22, observer);
                // Only a valid returned reference replaces the pending entry; otherwise any
                // earlier prepared frame for n stays in place.
                if (FrameBuffer.isValid(cs32)) {
                    FrameBuffer.closeSafely((FrameBuffer)((SparseArray)this.secondary).get(n));
                    ((SparseArray)this.secondary).put(n, cs32);
                    DebugLog.verbose(ComponentHolder.class, "cachePreparedFrame(%d) cached. Pending frames: %s", n, (SparseArray)this.secondary);
                }
            }
        }
        catch (Throwable throwable) {
            // On failure the local wrapper is closed before rethrowing, so a thrown exception does
            // not leave it open.
            FrameBuffer.closeSafely(cs22);
            throw throwable;
        }
        if (cs22 == null) {
            FrameBuffer.closeSafely(cs22);
            return;
        }
        // In the normal path the local wrapper is closed after caching, leaving the sparse array
        // with only the cache's own reference.
        cs22.close();
    }

    @Override
    public synchronized boolean containsFrame(int n) {
        MediaSessionLegacyHost host = (MediaSessionLegacyHost)this.primary;
        MemoryCache backingCache = (MemoryCache)host.backingCache;
        FrameKey key = new FrameKey((AnimationKey)host.imageKey, n);
        CountingCache countingCache = (CountingCache)backingCache;
        boolean containsKey;
        synchronized (countingCache) {
            CountingLruMap entries = (CountingLruMap)countingCache.entries;
            synchronized (entries) {
                containsKey = ((LinkedHashMap)entries.map).containsKey(key);
            }
        }
        return containsKey;
    }

    /**
     * With active set, the frame is rendered straight from the GIF data together with the previous
     * frame's info; otherwise the bitmap is cleared and rebuilt by compositing from the nearest
     * usable earlier frame up to n.
     */
    public void drawFrame(int n, Bitmap bitmap) {
        Paint paint = (Paint)this.tertiary;
        RenderCallback callback = (RenderCallback)this.secondary;
        AnimatedImageBackend backend = (AnimatedImageBackend)this.primary;
        FrameInfo[] frameInfos = backend.frameInfos;
        boolean bl = this.active;
        FrameInfo previousInfo = null;
        if (bl) {
            Canvas canvas = new Canvas(bitmap);
            GifImage gifImage = backend.image;
            GifFrame gifFrame = gifImage.d(n);
            FrameInfo frameInfo = gifImage.g(n);
            if (n != 0) {
                previousInfo = gifImage.g(n - 1);
            }
            try {
                // Frames with zero or negative width or height draw nothing, but the finally block
                // still runs on gifFrame.
                if (gifFrame.d() <= 0 || gifFrame.c() <= 0) return;
                backend.renderFrame(canvas, gifFrame, frameInfo, previousInfo);
            }
            finally {
                gifFrame.a();
            }
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        int n2 = 0;
        // Clears the whole bitmap to transparent so leftovers from an earlier render do not show
        // through.
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        if (!this.isKeyFrame(n)) {
            // Walk back to the nearest frame the composition can start from.
            for (int i = n - 1; i >= 0; --i) {
                FrameInfo info = frameInfos[i];
                int n3 = info.disposalMethod;
                int n4 = 1;
                // Classifies frame i by disposal method: 1 stays 1, 2 becomes 2 for a full-canvas
                // frame and 1 otherwise, 3 stays 3, and any other value becomes 4; toIndex then
                // maps this class to the index tested below.
                int n5 = n3 != n4 ? (n3 != 2 ? (n3 != 3 ? 4 : 3) : (this.isFullFrame(info) ? 2 : 1)) : n4;
                int n6 = StringConcat.toIndex(n5);
                if (n6 != 0) {
                    if (n6 == n4) {
                        n2 = i + 1;
                        break;
                    }
                    if (n6 != 3) continue;
                } else {
                    FrameInfo cachedInfo = frameInfos[i];
                    // Tries the rendered frame i from the frame cache so compositing can resume
                    // from it instead of redrawing older frames.
                    FrameBuffer cs = ((RenderConfig)((AnimationHost)callback.host).frameCache).getFrame(i);
                    if (cs != null) {
                        try {
                            canvas.drawBitmap((Bitmap)cs.get(), 0.0f, 0.0f, null);
                            // A cached frame whose disposal is 2 must have its rectangle erased
                            // before frame i + 1 is drawn on top of it.
                            if (cachedInfo.disposalMethod == 2) {
                                int left = cachedInfo.xOffset;
                                int top = cachedInfo.yOffset;
                                canvas.drawRect(left, top, left + cachedInfo.width, top + cachedInfo.height, paint);
                            }
                        }
                        catch (Throwable throwable) {
                            // bl is false on this path, so the cached reference is closed both
                            // here and in the normal path below.
                            if (!bl) {
                                cs.close();
                            }
                            throw throwable;
                        }
                        // Frame i is already on the canvas, so compositing resumes with the frame
                        // after it.
                        n2 = i + 1;
                        if (!bl) {
                            cs.close();
                        }
                        break;
                    }
                    if (!this.isKeyFrame(i)) continue;
                }
                n2 = i;
                break;
            }
        } else {
            n2 = n;
        }
        // Draws each frame from n2 up to n - 1 in order. Example: n = 3 and n2 = 1 draws frames 1
        // and 2, then frame 3 below.
        while (n2 < n) {
            FrameInfo info = frameInfos[n2];
            int n7 = info.disposalMethod;
            // Frames with disposal 3 are skipped because they leave no trace for later frames;
            // disposal 2 frames are drawn and then erased over their own rectangle.
            if (n7 != 3) {
                backend.drawFrame(n2, canvas);
                if (n7 == 2) {
                    int left = info.xOffset;
                    int top = info.yOffset;
                    canvas.drawRect(left, top, left + info.width, info.height + top, paint);
                }
            }
            ++n2;
        }
        // Throws NullPointerException if frame n has no info before anything is drawn for it.
        frameInfos[n].getClass();
        backend.drawFrame(n, canvas);
    }

    /**
     * Serializes tasks: the lock is primary, the queue is secondary and active means a task is
     * running. A caller arriving while busy is queued; otherwise active is set under the lock and
     * the task is run outside it.
     */
    public void executeOrQueue(Runnable runnable, Executor executor) {
        Object object = this.primary;
        synchronized (object) {
            if (this.active) {
                ((ArrayDeque)this.secondary).add(new QueuedTask(runnable, executor));
                return;
            }
            this.active = true;
        }
        // Runs outside the synchronized block so the executor call never holds the queue lock.
        this.executeTask(runnable, executor);
    }

    public void runNextQueued() {
        QueuedTask task;
        // With an empty queue active drops to false, so the next executeOrQueue runs its task at
        // once instead of queuing it.
        synchronized (this.primary) {
            if (((ArrayDeque)this.secondary).isEmpty()) {
                this.active = false;
                return;
            }
            task = (QueuedTask)((ArrayDeque)this.secondary).remove();
        }
        Executor executor = task.executor;
        this.executeTask(task.runnable, executor);
    }

    public void executeTask(Runnable runnable, Executor executor) {
        // The runnable is wrapped in a DispatchRunnable that receives this holder, with a first
        // argument of 3 and false as the last.
        DispatchRunnable dispatchRunnable = new DispatchRunnable(3, this, runnable, false);
        try {
            executor.execute(dispatchRunnable);
            return;
        } catch (RejectedExecutionException e) {
            // A rejected task is not run; the holder moves on to the next queued one, so a
            // rejection does not leave active stuck at true with tasks waiting.
            this.runNextQueued();
            return;
        }
    }

    @Override
    public os8 E(int n, int n2) {
        // Tracks of type 3 get one nf8 wrapper per id, created on first request from the output's
        // track and the parser factory, then reused; any other type passes straight through and
        // sets active.
        SparseArray sparseArray = (SparseArray)this.secondary;
        ts2 output = (ts2)this.primary;
        if (n2 != 3) {
            this.active = true;
            return output.E(n, n2);
        }
        nf8 trackOutput = (nf8)sparseArray.get(n);
        if (trackOutput != null) {
            return trackOutput;
        }
        nf8 trackOutput2 = new nf8(output.E(n, n2), (CueParserFactory)this.tertiary);
        // Stored by id so repeated requests for the same track return the same wrapper.
        sparseArray.put(n, trackOutput2);
        return trackOutput2;
    }

    @Override
    public void F(eu7 seekData) {
        ((ts2)this.primary).F(seekData);
    }

    public void closeEntry() throws IOException {
        switch (this.kind) {
            // Newer cache: fails if this editor already finished; aborts the edit (false) only
            // while still the entry's current editor, then marks the editor finished so a later
            // commit or close throws.
            case 4: {
                DiskCache cache = (DiskCache)this.tertiary;
                synchronized (cache) {
                    if (this.active) {
                        throw new IllegalStateException("Check failed.");
                    }
                    if (Objects2.equal(((CacheEntry)this.primary).currentEditor, this)) {
                        cache.completeEdit(this, false);
                    }
                    this.active = true;
                }
                return;
            }
            default: {
                // Any other kind hands the abort to the legacy cache, passing false as with the
                // newer cache.
                LegacyDiskCache.completeEdit((LegacyDiskCache)this.tertiary, this, false);
                return;
            }
        }
    }

    @Override
    public synchronized FrameBuffer snapshot() {
        // Works on a clone of the latest-frame reference held in tertiary, so the stored reference
        // stays with this holder.
        return AutofillState.copyOf(FrameBuffer.cloneOrNull((FrameBuffer)this.tertiary));
    }

    @Override
    public byte[] sign() {
        // Signing needs signing mode from setKey(true) and a private key; otherwise
        // Errors.illegalState is called, and the null below is returned only if that call returns.
        if (this.active) {
            PrivateSigningKey privateKey = (PrivateSigningKey)this.secondary;
            if (privateKey != null) {
                return ((SignatureBuffer)this.primary).generateSignature(privateKey);
            }
        }
        Errors.illegalState("Ed25519Signer not initialised for signature generation.");
        return null;
    }

    @Override
    public boolean verifySignature(byte[] signature) {
        // Verification needs the opposite mode, setKey(false) with a public key; a holder in
        // signing mode cannot verify.
        if (!this.active) {
            PublicVerifyingKey publicKey = (PublicVerifyingKey)this.tertiary;
            if (publicKey != null) {
                return ((SignatureBuffer)this.primary).verify(publicKey, signature);
            }
        }
        Errors.illegalState("Ed25519Signer not initialised for verification");
        return false;
    }

    @Override
    public Object get() {
        // active is a recursion guard: it is true only while initialization runs, so a nested call
        // made during it reaches the error below instead of initializing twice.
        if (!this.active) {
            Trace.beginSection(TraceSections.format("Glide registry"));
            this.active = true;
            try {
                return RegistryInitializer.initialize((com.bumptech.glide.Glide)this.primary, (List)this.secondary, (AppGlideModule)this.tertiary);
            } finally {
                this.active = false;
                Trace.endSection();
            }
        }
        Errors.illegalState("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        return null;
    }

    /**
     * Same checks as closeEntry, but completes the edit with true, committing the written values.
     */
    public void commitEntry() throws IOException {
        DiskCache cache = (DiskCache)this.tertiary;
        synchronized (cache) {
            if (this.active) {
                throw new IllegalStateException("Check failed.");
            }
            if (Objects2.equal(((CacheEntry)this.primary).currentEditor, this)) {
                cache.completeEdit(this, true);
            }
            this.active = true;
        }
    }

    public void abortEdit() throws IOException {
        CacheEntry entry = (CacheEntry)this.primary;
        // Does nothing unless this editor is still the entry's current one; if the cache completes
        // on detach the edit is aborted now, otherwise the entry is only marked zombie.
        if (Objects2.equal(entry.currentEditor, this)) {
            DiskCache cache = (DiskCache)this.tertiary;
            if (cache.completeOnDetach) {
                cache.completeEdit(this, false);
                return;
            }
            entry.zombie = true;
        }
    }

    public File getFile() {
        File file;
        // Legacy cache path, run under the cache lock; a caller that is no longer the entry's
        // editor gets IllegalStateException.
        synchronized ((LegacyDiskCache)this.tertiary) {
            LegacyCacheEntry entry = (LegacyCacheEntry)this.primary;
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            // Marks value 0 written for a new entry so that completing the edit can tell the value
            // was supplied.
            if (!entry.readable) {
                ((boolean[])this.secondary)[0] = true;
            }
            file = entry.dirtyFiles[0];
            ((LegacyDiskCache)this.tertiary).directory.mkdirs();
        }
        return file;
    }

    @Override
    public synchronized FrameBuffer getFrame(int n) {
        MediaSessionLegacyHost host = (MediaSessionLegacyHost)this.primary;
        MemoryCache backingCache = (MemoryCache)host.backingCache;
        FrameKey key = new FrameKey((AnimationKey)host.imageKey, n);
        // Looks up the frame by the same FrameKey(imageKey, n) used when caching, so hits match
        // frames stored by cacheFrame or putFrame.
        return AutofillState.copyOf(((CountingCache)backingCache).get(key));
    }

    @Override
    public FrameBuffer peekReadyFrame() {
        synchronized (this) {
            // Frames are handed out only when active was set at construction; otherwise the result
            // is null even if a frame exists.
            if (this.active) {
                return AutofillState.copyOf(((MediaSessionLegacyHost)this.primary).getLatestFrame());
            }
        }
        return null;
    }

    @Override
    public synchronized void putFrame(int n, FrameBuffer cs) {
        cs.getClass();
        this.removePrepared(n);
        FrameBuffer cs2 = null;
        try {
            LimitConfig quality = LimitConfig.DEFAULT;
            int counter = StaticBitmapImage.counter;
            cs2 = FrameBuffer.wrap(new StaticBitmapImage(cs, quality, 0, 0));
            if (cs2 != null) {
                // The previous latest frame is closed before tertiary is replaced by the reference
                // returned from the cache.
                FrameBuffer.closeSafely((FrameBuffer)this.tertiary);
                MediaSessionLegacyHost host = (MediaSessionLegacyHost)this.primary;
                MemoryCache backingCache = (MemoryCache)host.backingCache;
                FrameKey key = new FrameKey((AnimationKey)host.imageKey, n);
                CacheObserver observer = (CacheObserver)host.observer;
                this.tertiary = ((CountingCache)backingCache).cache(key, cs2, observer);
            }
        } finally {
            // The local wrapper is always closed here; tertiary holds the cache's reference, not
            // this one.
            FrameBuffer.closeSafely(cs2);
        }
    }

    public synchronized void removePrepared(int n) {
        FrameBuffer frameBuffer = (FrameBuffer)((SparseArray)this.secondary).get(n);
        if (frameBuffer != null) {
            ((SparseArray)this.secondary).delete(n);
            frameBuffer.close();
            DebugLog.verbose(ComponentHolder.class, "removePreparedReference(%d) removed. Pending frames: %s", n, (SparseArray)this.secondary);
        }
    }

    public boolean isFullFrame(FrameInfo info) {
        Rect rect = ((AnimatedImageBackend)this.primary).renderedBounds;
        // True only when the frame starts at the origin and matches the rendered bounds in both
        // width and height.
        return info.xOffset == 0 && info.yOffset == 0 && info.width == rect.width() && info.height == rect.height();
    }

    public boolean isKeyFrame(int n) {
        // Frame 0 is a key frame; any later frame is one only when the previous frame is disposal
        // 2 and covers the whole canvas, since erasing it leaves an empty canvas. Example: frame 5
        // is a key frame if frame 4 is disposal 2, at offset (0, 0) and full size.
        if (n == 0) return true;
        FrameInfo[] frameInfos = ((AnimatedImageBackend)this.primary).frameInfos;
        FrameInfo info = frameInfos[n];
        FrameInfo previous = frameInfos[n - 1];
        // Throws NullPointerException if frame n has no info, even though only the previous
        // frame's fields are read.
        info.getClass();
        if (previous.disposalMethod != 2) return false;
        if (this.isFullFrame(previous)) return true;
        return false;
    }

    public DrmResponse getKeyRequest(UUID uUID, KeyRequestData request) throws DrmRequestException {
        String string = request.licenseServerUrl;
        // The default URL replaces the request's URL when forcing is on or the request has none;
        // forcing with an empty default is rejected by the constructor check.
        if (this.active || TextUtils.isEmpty((CharSequence)string)) {
            string = (String)this.secondary;
        }
        if (!TextUtils.isEmpty((CharSequence)string)) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            UUID uUID2 = DrmSchemes.PLAYREADY;
            // Content type depends on the DRM scheme: text/xml for the PLAYREADY UUID, which also
            // gets a SOAPAction header, JSON for the CLEARKEY UUID and a generic octet stream for
            // any other.
            String string2 = uUID2.equals((Object)uUID) ? "text/xml" : (DrmSchemes.CLEARKEY.equals((Object)uUID) ? "application/json" : "application/octet-stream");
            hashMap.put("Content-Type", string2);
            if (uUID2.equals((Object)uUID)) {
                hashMap.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
            }
            synchronized ((HashMap)this.tertiary) {
                // Merged after the built-in headers, so a configured header with the same name
                // overrides Content-Type or SOAPAction.
                hashMap.putAll((HashMap)this.tertiary);
            }
            return DrmHttp.post(((HttpSourceFactory)this.primary).createSource(), string, request.data, hashMap);
        } else {
            Map map = Collections.emptyMap();
            Uri uri2 = Uri.EMPTY;
            n2a.l(uri2, "The uri must be set.");
            hn1 dataSpec = new hn1(uri2, 0L, 1, null, map, 0L, -1L, null, 0);
            CompactMap responseHeaders = CompactMap.EMPTY;
            // With no URL at all, a DrmRequestException with an empty Uri, no headers and a No
            // license URL cause is thrown without sending anything.
            IllegalStateException cause = new IllegalStateException("No license URL");
            throw new DrmRequestException(dataSpec, uri2, responseHeaders, 0L, cause);
        }
    }

    public DrmResponse getProvisionRequest(ProvisionRequestData request) throws DrmRequestException {
        // Builds the body {"signedRequest":"data"} by joining raw bytes; the request data is
        // inserted as-is between the 18-byte prefix and the 2-byte suffix.
        byte[] byArray = "{\"signedRequest\":\"".getBytes(StandardCharsets.UTF_8);
        byte[] byArray2 = request.data;
        byte[] byArray3 = "\"}".getBytes(StandardCharsets.UTF_8);
        byte[][] l = new byte[][]{byArray, byArray2, byArray3};
        long l2 = 0L;
        // Summed as a long so the check can reject a total that overflows int. Example: 10 bytes
        // of data give 18 + 10 + 2 = 30.
        for (int i = 0; i < 3; ++i) {
            l2 += (long)l[i].length;
        }
        int n2 = (int)l2;
        n2a.d(l2, "the total number of elements (%s) in the arrays must fit in an int", l2 == (long)n2);
        byte[] byArray4 = new byte[n2];
        int n3 = 0;
        for (int i = 0; i < 3; ++i) {
            byte[] byArray5 = l[i];
            System.arraycopy(byArray5, 0, byArray4, n3, byArray5.length);
            n3 += byArray5.length;
        }
        HttpSource source = ((HttpSourceFactory)this.primary).createSource();
        String url = request.defaultUrl;
        Object[] headers = new Object[4];
        headers[0] = "Content-Type";
        headers[1] = ContentTypes.JSON.toString();
        headers[2] = "Content-Length";
        // Content-Length carries the same total n2 used to size the body array.
        hza.a("Content-Length", headers[3] = String.valueOf(n2));
        // The header array holds two name-value pairs, matching the count of 2 passed to
        // CompactMap.create.
        return DrmHttp.post(source, url, byArray4, CompactMap.create(2, headers, null));
    }

    public void setEnabled(boolean bl) {
        // Repeating the current state posts nothing, so each real change posts exactly one toggle.
        if (bl == this.active) {
            return;
        }
        TaskPoster poster = (TaskPoster)this.tertiary;
        if (bl) {
            // Posts toggle 0 to enable and toggle 1 to disable; the flag changes on the calling
            // thread right after posting, not when the toggle runs.
            poster.post(new EnabledToggle(this, 0));
            this.active = true;
            return;
        }
        poster.post(new EnabledToggle(this, 1));
        this.active = false;
    }

    @Override
    public void setKey(boolean bl, SignerKey key) {
        // Chooses the mode and keeps only the key that mode needs, clearing the other, so sign and
        // verifySignature each see a null key in the wrong mode.
        this.active = bl;
        if (bl) {
            this.secondary = (PrivateSigningKey)key;
            this.tertiary = null;
        } else {
            this.secondary = null;
            this.tertiary = (PublicVerifyingKey)key;
        }
        CryptoRegistrar.register();
        ((SignatureBuffer)this.primary).reset();
    }

    @Override
    public void update(int length, byte[] bytes) throws IOException {
        ((SignatureBuffer)this.primary).write(bytes, 0, length);
    }

    @Override
    public void w() {
        SparseArray sparseArray = (SparseArray)this.secondary;
        ((ts2)this.primary).w();
        // Flags are set on every cached type-3 wrapper only when a track of another type was
        // requested through E.
        if (!this.active) return;
        for (int i = 0; i < sparseArray.size(); ++i) {
            ((nf8)sparseArray.valueAt(i)).i = true;
        }
    }

    public UpdatesState getState() {
        // Allowed only while the procedure is unfinished (active false); after completion
        // UnsupportedOperations.fail is called instead.
        if (!this.active) {
            return ((UpdatesStateMachine)((ValueHolder)((ProcedureContext)this.tertiary).stateHolder).value).state;
        }
        UnsupportedOperations.fail("Cannot get state after procedure completion");
        return null;
    }

    public void resetState() {
        if (!this.active) {
            UpdatesStateMachine machine = (UpdatesStateMachine)((ValueHolder)((ProcedureContext)this.tertiary).stateHolder).value;
            // Reset returns to Idle with a fresh context whose flags are all false and whose
            // sequence number and reset count are each one higher than before. Example: sequence 4
            // and reset count 1 become 5 and 2.
            machine.state = UpdatesState.Idle;
            UpdatesStateContext previous = machine.context;
            UpdatesStateContext reset = machine.context = new UpdatesStateContext(false, false, false, false, false, false, previous.sequenceNumber + 1, null, null, null, null, null, 0.0,
                    null, previous.resetCount + 1, null, null);
            machine.logger.info("Updates state change: reset, context = " + reset.toMap(), UpdatesErrorCode.None, null, null);
            StateChangeEventSender sender = machine.eventSender;
            UpdatesStateContext current = machine.context;
            current.getClass();
            UpdatesLogger logger = (UpdatesLogger)sender.logger;
            UpdatesLogger.debug(logger, "Sending state machine context to observer");
            Reference observerRef = (WeakReference)sender.observerRef;
            UpdatesErrorCode errorCode = UpdatesErrorCode.JSRuntimeError;
            // The event goes to the observer only if the weak reference is set and its target
            // still exists; a failed send is logged as an error and not rethrown.
            if (observerRef != null) {
                StateChangeObserver observer = (StateChangeObserver)observerRef.get();
                if (observer != null) {
                    try {
                        EventEmittingModule module = (UpdatesModule)observer;
                        Bundle bundle = new Bundle();
                        bundle.putBundle("context", current.toBundle());
                        module.sendEvent("Expo.nativeUpdatesStateChangeEvent", bundle);
                        UpdatesLogger.debug(logger, "Sent state machine context to observer");
                        return;
                    } catch (Exception e) {
                        logger.error("Could not send state machine context to observer", e, errorCode, null);
                        return;
                    }
                }
            }
            // With no live observer, a debug line is written to the logger's output instead of an
            // event.
            LogWriter writer = (LogWriter)logger.output;
            LogLevel level = LogLevel.Debug;
            String message = UpdatesLogger.formatMessage("Unable to send state machine context to observer, no observer", errorCode, level, null, null, null);
            writer.getClass();
            writer.write(level, message, null);
            return;
        }
        UnsupportedOperations.fail("Cannot reset state after procedure completion");
    }

    public void setState(RecordBase recordBase) {
        if (!this.active) {
            UpdatesStateMachine machine = (UpdatesStateMachine)((ValueHolder)((ProcedureContext)this.tertiary).stateHolder).value;
            // A state with no entry in the table allows no event, so every event from it goes to
            // handleInvalidTransition.
            Set allowed = (Set)UpdatesStateMachine.allowedEventsByState.get(machine.state);
            Set allowedEvents = allowed == null ? EmptySets.EMPTY : allowed;
            UpdatesEventType type = (UpdatesEventType)recordBase.type;
            if (!allowedEvents.contains(type)) {
                machine.handleInvalidTransition(recordBase);
                return;
            }
            // Events with no mapped target state lead to Idle, which must still be among the
            // machine's allowed states.
            UpdatesState target = (UpdatesState)UpdatesStateMachine.targetStateByEvent.get(type);
            if (target == null) {
                target = UpdatesState.Idle;
            }
            if (!machine.allowedStates.contains(target)) {
                machine.handleInvalidTransition(recordBase);
                return;
            }
            // The state changes before the new context is built; each branch below copies the
            // previous context, with the event's values and a field mask as the last argument.
            machine.state = target;
            UpdatesStateContext previous = machine.context;
            UpdatesStateContext next;
            if (recordBase instanceof CheckStartedEvent) {
                next = UpdatesStateContext.copy(previous, true, false, false, false, false, 0.0, null, null, null, null, null, null, null, null, 65534);
            } else if (recordBase instanceof CheckStoppedEvent) {
                next = UpdatesStateContext.copy(previous, false, false, false, false, false, 0.0, null, null, null, null, null, null, null, null, 65534);
            } else if (recordBase instanceof DownloadStartedEvent) {
                next = UpdatesStateContext.copy(previous, false, false, false, true, false, 0.0, null, null, null, null, null, null, null, null, 65527);
            } else if (recordBase instanceof NoUpdateFoundEvent) {
                next = UpdatesStateContext.copy(previous, false, false, false, false, false, 0.0, null, null, null, null, null, new Date(), null, null, 54005);
            } else if (recordBase instanceof RollbackFoundEvent) {
                next = UpdatesStateContext.copy(previous, false, true, false, false, false, 0.0, null, null, new RollbackInfo(((RollbackFoundEvent)recordBase).rollbackData), null, null, new Date(), null, null, 54005);
            } else if (recordBase instanceof UpdateFoundEvent) {
                next = UpdatesStateContext.copy(previous, false, true, false, false, false, 0.0, ((UpdateFoundEvent)recordBase).manifest, null, null, null, null, new Date(), null, null, 54005);
            } else if (recordBase instanceof CheckFailedEvent) {
                CheckFailedEvent failed = (CheckFailedEvent)recordBase;
                next = UpdatesStateContext.copy(previous, false, false, false, false, false, 0.0, null, null, null, new ErrorInfo(failed.message), null, new Date(), null, null, 55287);
            } else if (recordBase instanceof RestartEvent) {
                next = UpdatesStateContext.copy(previous, false, false, false, false, true, 0.0, null, null, null, null, null, null, new Date(), null, 16335);
            } else if (recordBase instanceof DownloadProgressEvent) {
                next = UpdatesStateContext.copy(previous, false, false, false, false, false, ((DownloadProgressEvent)recordBase).progress, null, null, null, null, null, null, null, null, 65503);
            } else if (recordBase instanceof DownloadFinishedEvent) {
                next = UpdatesStateContext.copy(previous, false, false, false, false, false, 1.0, null, null, null, null, null, null, null, null, 12235);
            } else if (recordBase instanceof DownloadPendingEvent) {
                next = UpdatesStateContext.copy(previous, false, false, true, false, false, 0.0, null, null, null, null, null, null, null, null, 12267);
            } else if (recordBase instanceof UpdateDownloadedEvent) {
                JSONObject manifest = ((UpdateDownloadedEvent)recordBase).manifest;
                next = UpdatesStateContext.copy(previous, false, true, true, false, false, 0.0, manifest, manifest, null, null, null, null, null, new Date(), 26857);
            } else if (recordBase instanceof DownloadFailedEvent) {
                DownloadFailedEvent failed = (DownloadFailedEvent)recordBase;
                next = UpdatesStateContext.copy(previous, false, false, false, false, false, 0.0, null, null, null, null, new ErrorInfo(failed.message), null, null, null, 12271);
            } else {
                if (!(recordBase instanceof ProgressResetEvent)) {
                    Log2.unreachable();
                    return;
                }
                next = UpdatesStateContext.copy(previous, false, false, false, false, false, 0.0, null, null, null, null, null, null, null, null, 65471);
            }
            machine.context = next;
            // Progress events update the context without an info-level log line; every other event
            // logs the change and the new context.
            if (!(recordBase instanceof DownloadProgressEvent)) {
                UpdatesLogger stateLogger = machine.logger;
                LinkedHashMap map = next.toMap();
                stateLogger.info("Updates state change: " + type + ", context = " + map, UpdatesErrorCode.None, null, null);
            }
            Reference controllerRef = UpdatesInstance.controllerRef;
            if (controllerRef != null) {
                UpdatesController controller = (UpdatesController)controllerRef.get();
                if (controller != null && controller instanceof ListeningController) {
                    LinkedHashMap listeners = ((ListeningController)controller).listeners;
                    Iterator iterator = listeners.keySet().iterator();
                    while (iterator.hasNext()) {
                        if (listeners.get((String)iterator.next()) != null) {
                            Failures.notImplemented();
                            return;
                        }
                    }
                }
            }
            // Notifies the observer the same way resetState does, with the same handling for a
            // missing observer or a failed send.
            StateChangeEventSender sender = machine.eventSender;
            UpdatesStateContext current = machine.context;
            current.getClass();
            UpdatesLogger logger = (UpdatesLogger)sender.logger;
            UpdatesLogger.debug(logger, "Sending state machine context to observer");
            Reference observerRef = (WeakReference)sender.observerRef;
            UpdatesErrorCode errorCode = UpdatesErrorCode.JSRuntimeError;
            if (observerRef != null) {
                StateChangeObserver observer = (StateChangeObserver)observerRef.get();
                if (observer != null) {
                    try {
                        EventEmittingModule module = (UpdatesModule)observer;
                        Bundle bundle = new Bundle();
                        bundle.putBundle("context", current.toBundle());
                        module.sendEvent("Expo.nativeUpdatesStateChangeEvent", bundle);
                        UpdatesLogger.debug(logger, "Sent state machine context to observer");
                        return;
                    } catch (Exception e) {
                        logger.error("Could not send state machine context to observer", e, errorCode, null);
                        return;
                    }
                }
            }
            LogWriter writer = (LogWriter)logger.output;
            LogLevel level = LogLevel.Debug;
            String message = UpdatesLogger.formatMessage("Unable to send state machine context to observer, no observer", errorCode, level, null, null, null);
            writer.getClass();
            writer.write(level, message, null);
            return;
        }
        // Reached once the procedure is complete; the state is left unchanged.
        UnsupportedOperations.fail("Cannot set state after procedure completion");
    }

    public void stopTimer() {
        // Marks the timer stopped, then logs elapsed wall-clock milliseconds since the start time,
        // formatted by the timer's formatter at Timer level.
        this.active = true;
        LogTimer timer = (LogTimer)this.primary;
        long elapsed = System.currentTimeMillis() - timer.startTime;
        LogWriter writer = (LogWriter)timer.writer;
        String message = (String)((DurationFormatter)timer.formatter).invoke(elapsed);
        writer.write(LogLevel.Timer, message, null);
        Durations.toDuration(elapsed, DurationUnits.MILLISECONDS);
        ((TimerCompletion)this.secondary).deferred.complete(UnitValue.INSTANCE);
    }

    public ByteSink openSink(int index) {
        // Run under the cache lock; a finished editor throws, and an editor that is no longer
        // current gets a sink that drops every byte.
        DiskCache cache = (DiskCache)this.tertiary;
        DiscardingSink discardingSink;
        synchronized (cache) {
            if (this.active) {
                throw new IllegalStateException("Check failed.");
            }
            if (Objects2.equal(((CacheEntry)this.primary).currentEditor, this)) {
                if (!((CacheEntry)this.primary).readable) {
                    boolean[] written = (boolean[])this.secondary;
                    written.getClass();
                    // Records that value index was written for a new entry; for a readable entry
                    // no flags exist and none are set.
                    written[index] = true;
                }
                File file = (File)((CacheEntry)this.primary).dirtyFiles.get(index);
                FileOutputSink fileSink;
                try {
                    file.getClass();
                    try {
                        fileSink = FileSinks.open(file);
                    }
                    catch (FileNotFoundException fileNotFoundException) {
                        // A missing parent directory is created and the open retried once; if the
                        // retry also fails, a discarding sink is returned instead of throwing.
                        file.getParentFile().mkdirs();
                        fileSink = FileSinks.open(file);
                    }
                }
                catch (FileNotFoundException fileNotFoundException) {
                    return new DiscardingSink();
                }
                // Write errors on the file are routed to a handler bound to this cache and editor
                // instead of being thrown to the caller.
                return new ErrorSuppressingSink(fileSink, new EditorErrorHandler(0, cache, this));
            }
            discardingSink = new DiscardingSink();
        }
        return discardingSink;
    }

}
