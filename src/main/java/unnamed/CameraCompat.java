/*
 * Gathers many small, unrelated interface implementations into one class whose int type picks
 * behaviour where it matters. convertArgument and getReturnType treat type 3 as a boolean-array
 * converter, and toIterable treats type 5 as a supertype walker. Most other overrides return fixed
 * values or do nothing. The static helpers use no instance state: one feeds a VelocityTracker
 * screen coordinates, one wraps nullable values, and isResumeModeActive plus shouldRetry decide
 * whether a camera error is retried.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class CameraCompat implements BufferTranscoder, ArgumentConverter, MenuPresenterCallback, PermissionChecker, WindowMetricsProvider, PolicyProvider, VersionProvider, CaptureResultSource, RegistryFactory, TimeMapper, NativeLibraryLoader, ObjectFactory, Lockable, NeighborProvider, LinkErrorRecovery, SessionConfigFactory {
    /**
     * Branch selector read by convertArgument, getReturnType and toIterable; every other instance
     * method ignores it.
     */
    public final int type;
    public static CameraCompat sharedInstance;

    /**
     * Shared instances for types 1 through 6 and 8, created at class load; the constructor is
     * public, so other types can still be built.
     */
    public static final CameraCompat INSTANCE_1 = new CameraCompat(1);
    public static final CameraCompat INSTANCE_2 = new CameraCompat(2);
    public static final CameraCompat INSTANCE_3 = new CameraCompat(3);
    public static final CameraCompat INSTANCE_4 = new CameraCompat(4);
    public static final CameraCompat INSTANCE_5 = new CameraCompat(5);
    public static final CameraCompat INSTANCE_6 = new CameraCompat(6);
    public static final CameraCompat INSTANCE_8 = new CameraCompat(8);

    /**
     * Stores the selector as given with no range check, so an unknown value falls into the default
     * branches.
     */
    public CameraCompat(int cError) {
        this.type = cError;
    }

    /**
     * Velocity is tracked in screen space: the raw-minus-local offset is added, the event
     * recorded, then the offset removed. For example, getRawX 500 and getX 120 give an offset of
     * 380, so the tracker sees x = 500 and the event returns to x = 120 afterwards.
     */
    public static final void addMovementWithRawOffset(VelocityTracker velocityTracker, MotionEvent motionEvent) {
        float f = motionEvent.getRawX() - motionEvent.getX();
        float f2 = motionEvent.getRawY() - motionEvent.getY();
        motionEvent.offsetLocation(f, f2);
        velocityTracker.addMovement(motionEvent);
        // Undoing the shift matters because the caller keeps using the same MotionEvent and
        // expects view-local coordinates.
        motionEvent.offsetLocation(-f, -f2);
    }

    /**
     * Null maps to the shared AbsentValue.INSTANCE; any non-null value gets a new PresentValue.
     */
    public static OptionalValue wrapNullable(Object object) {
        if (object != null) {
            return new PresentValue(object);
        }
        return AbsentValue.INSTANCE;
    }

    /**
     * True only when the flag is set, the device runs API 29 through 32 inclusive, and the type is
     * 1, 2 or 6; API 33 or later always gives false.
     */
    public static boolean isResumeModeActive(int type, boolean isSupported) {
        if (isSupported) {
            int n = Build.VERSION.SDK_INT;
            if (29 <= n && n < 33 && (type == 1 || type == 2 || type == 6)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides in two stages: count must not exceed a time limit, then the type and
     * defaultTtlSeconds decide. The supported argument feeds active-resume detection, while
     * isSupported is read only for type 3.
     */
    public static boolean shouldRetry(int type, int defaultTtlSeconds, long count, boolean isSupported, boolean supported, DurationValue timeout) {
        boolean activeResume = isResumeModeActive(type, supported);
        if (activeResume) {
            Log.d("CXCP", "shouldRetry: Active resume mode is activated");
        }
        // The limit is the smaller of the mode's default (RetryTimeouts.ACTIVE_RESUME when active
        // resume applies, otherwise RetryTimeouts.DEFAULT) and the caller's timeout; a null
        // timeout keeps the default.
        long limit;
        long requested;
        if (!activeResume) {
            limit = RetryTimeouts.DEFAULT;
            if (timeout != null) {
                requested = timeout.rawValue;
                // compare(limit, requested) >= 0 means the requested timeout is no longer than the
                // default, so it wins; a longer timeout is ignored, so callers can shorten the
                // window but never extend it.
                if (DurationValue.compare(limit, requested) >= 0) {
                    limit = requested;
                }
            }
        } else {
            limit = RetryTimeouts.ACTIVE_RESUME;
            if (timeout != null) {
                requested = timeout.rawValue;
                if (DurationValue.compare(limit, requested) >= 0) {
                    limit = requested;
                }
            }
        }
        // Once count passes the limit, the answer is false for every type.
        if (DurationValue.compare(count, limit) <= 0) {
            // Types 0, 8 and 11 retry only while defaultTtlSeconds is at most 1; types 2, 4, 5, 6
            // and 7 always retry within the limit.
            if (type == 0) {
                if (defaultTtlSeconds > 1) {
                    return false;
                }
            } else if (type == 1) {
                // Type 1 with a TTL above 1 retries only from API 29 up.
                if (Build.VERSION.SDK_INT < 29 && defaultTtlSeconds > 1) {
                    return false;
                }
            } else if (type != 2) {
                if (type == 3) {
                    // Type 3 with a TTL above 1 is blocked only when isSupported is true.
                    if (isSupported && defaultTtlSeconds > 1) {
                        return false;
                    }
                } else if (type != 4 && type != 5 && type != 6 && type != 7) {
                    if (type == 8) {
                        if (defaultTtlSeconds > 1) {
                            return false;
                        }
                    } else {
                        // Types 10, 12 and 13 never retry; any other value, such as 9 or a
                        // negative number, is logged as unexpected and also not retried.
                        if (type == 10) {
                            return false;
                        }
                        if (type != 11) {
                            if (type == 12 || type == 13) {
                                return false;
                            }
                            Log.e("CXCP", "Unexpected CameraError: " + CameraErrorCodes.LABEL);
                            return false;
                        }
                        if (defaultTtlSeconds > 1) {
                            return false;
                        }
                    }
                }
            }
            // Reached only by types whose checks above did not return false.
            return true;
        }
        return false;
    }

    /**
     * Turns the raw encoded bytes held by a GIF drawable's decoder into a ByteArrayResource.
     */
    @Override
    public ResourceHandle wrapBuffer(ResourceHandle resource, TranscodeOptions options) {
        ByteBuffer buf0 = ((GifFrameSource) ((GifImageDrawable) resource.get()).state.frameLoader).decoder.rawData.asReadOnlyBuffer();
        AtomicReference bufferRef = ByteBufferUtils.BUFFER_REF;
        ArrayRegion region;
        // The backing array is handed over without copying only when the buffer is writable and
        // array-backed, starts at array offset 0, and its limit equals the array length; anything
        // else takes the copy path.
        if (!buf0.isReadOnly() && buf0.hasArray()) {
            byte[] bArray = buf0.array();
            int i2 = buf0.arrayOffset();
            int i3 = buf0.limit();
            region = new ArrayRegion(bArray, i2, i3);
        } else {
            region = null;
        }
        byte[] buf1;
        if (region != null && region.offset == 0 && region.limit == region.data.length) {
            buf1 = buf0.array();
        } else {
            // The copy reads through a separate read-only view, so resetting its position to 0
            // leaves the decoder's buffer alone; it copies limit bytes from the start, e.g. a
            // limit of 4096 gives a 4096-byte array.
            ByteBuffer buf3 = buf0.asReadOnlyBuffer();
            buf1 = new byte[buf3.limit()];
            Buffer buf2 = ((Buffer) buf3).position(0);
            buf3.get(buf1);
        }
        return new ByteArrayResource(buf1);
    }

    /**
     * Type 3 copies a boolean[] into a React Native WritableArray element by element, so an empty
     * array gives an empty WritableArray; other types unwrap a NativeValue. Both branches return
     * null for null input.
     */
    @Override
    public Object convertArgument(Object object) {
        switch (this.type) {
            case 3: {
                boolean[] values = (boolean[]) object;
                Object converted = null;
                if (values != null) {
                    WritableArray writableArray = Arguments.createArray();
                    converted = writableArray;
                    for (boolean bl : values) {
                        writableArray.pushBoolean(bl);
                    }
                }
                return converted;
            }
            default: {
                NativeValue value = (NativeValue) object;
                return value != null ? value.unwrap() : null;
            }
        }
    }

    /**
     * Reports every menu as unsupported; setEnabled below is a matching no-op.
     */
    @Override
    public boolean isSupported(MenuModel menu) {
        return false;
    }

    @Override
    public Object checkPermission(PermissionRequest request, SuspendContinuation continuation) {
        return Boolean.FALSE;
    }

    @Override
    public WindowMetricsInfo getWindowLayoutInfo(Activity activity, DensityCalculator densityCalculator) {
        // The getClass calls throw NullPointerException when their receiver is null, acting as
        // non-null checks before the bounds and density are read.
        densityCalculator.getClass();
        BoundsCompat.Companion.getClass();
        Rect rect;
        Rect rect2 = rect = BoundsCalculator.getInstance().currentBounds(activity);
        WindowBounds windowBounds = new WindowBounds(rect2);
        float f = densityCalculator.density(activity);
        return new WindowMetricsInfo(windowBounds, f);
    }

    /**
     * Each call builds a new DefaultEntry; nothing is cached.
     */
    @Override
    public Object create() {
        DefaultEntry entry = new DefaultEntry();
        return entry;
    }

    @Override
    public CachePolicy getPolicy() {
        return CachePolicy.DEFAULT;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void setEnabled(MenuModel menu, boolean bl) {
    }

    @Override
    public long getMaxDuration() {
        return -1L;
    }

    /**
     * Mirrors convertArgument: type 3 yields boolean arrays and every other type a JS typed array,
     * so both switches must change together.
     */
    @Override
    public ReturnKind getReturnType() {
        switch (this.type) {
            case 3:
                return ReturnKind.BOOLEAN_ARRAY;
            default:
                return ReturnKind.JS_TYPED_ARRAY;
        }
    }

    /**
     * Builds the registry from the set of PluginEntry bindings the container holds.
     */
    @Override
    public Object buildRegistry(DependencyContainer container) {
        Set set = container.setOf(QualifiedKey.of(PluginEntry.class));
        PluginRegistry registry = new PluginRegistry(set);
        return registry;
    }

    @Override
    public long passThroughTime(long l) {
        return l;
    }

    /**
     * System.loadLibrary throws instead of returning on failure, so true is returned only after a
     * successful load.
     */
    @Override
    public boolean loadNativeLibrary(String string) {
        System.loadLibrary(string);
        return true;
    }

    @Override
    public CaptureStatus getStatus() {
        return CaptureStatus.UNKNOWN;
    }

    @Override
    public boolean isUnlocked() {
        return false;
    }

    @Override
    public void lock() {
    }

    /**
     * Type 5 maps a class node's supertypes to their classifiers. Other types return the
     * descriptors a member overrides, falling back to EmptyCollection.INSTANCE when the descriptor
     * or its collection is null.
     */
    @Override
    public Iterable toIterable(Object object) {
        switch (this.type) {
            case 5: {
                ClassifierNode classifier = (ClassNode) object;
                int flags = TypeConstructorNode.DEFAULT_FLAGS;
                Collection collection = classifier.getTypeConstructor().getSupertypes();
                Iterable supertypes = (Iterable) collection;
                MappedSequence sequence = SequenceOps.map(new IterableSequence(1, supertypes), DescriptorMappers.TO_CLASSIFIER);
                return new SequenceIterable(4, sequence);
            }
            default: {
                MemberDescriptor descriptor = (MemberDescriptor) object;
                if (descriptor != null) {
                    Collection collection = descriptor.getOverridden();
                    if (collection != null) {
                        return (Iterable) collection;
                    }
                }
                return EmptyCollection.INSTANCE;
            }
        }
    }

    /**
     * For each unpacking source, it takes the lock on that source's dso_lock file and closes it at
     * once, so the lock serves only as a wait point. Other source kinds are skipped.
     */
    @Override
    public boolean recoverFromLinkError(UnsatisfiedLinkError error, NativeLibrarySource[] sources) {
        for (NativeLibrarySource source : sources) {
            if (source instanceof UnpackingLibrarySource) {
                DirectoryLibrarySource directorySource = (UnpackingLibrarySource) source;
                Log.e("SoLoader", "Waiting on SoSource ".concat(source.getName()));
                File directory = directorySource.directory;
                File lockFile = new File(directory, "dso_lock");
                try {
                    FileLocks.acquire(directory, lockFile).close();
                } catch (Exception exception) {
                    Log.e("fb-UnpackingSoSource",
                            "Encountered exception during wait for unpacking trying to acquire file lock for "
                            + directorySource.getClass().getName() + " (" + directory + "): ", exception);
                }
            }
        }
        return true;
    }

    @Override
    public CaptureMode getDefaultMode() {
        return CaptureMode.UNKNOWN;
    }

    @Override
    public DataSourceFactory newSessionConfig() {
        // Each call creates a new BasicSessionConfig with its flag set to false.
        BasicSessionConfig config = new BasicSessionConfig(false);
        return config;
    }

    @Override
    public CaptureResult getLastCaptureResult() {
        return null;
    }

    @Override
    public CaptureQuality getQuality() {
        return CaptureQuality.UNKNOWN;
    }

    @Override
    public void unlock() {
    }
}
