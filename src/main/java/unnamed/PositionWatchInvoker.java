/*
 * Implements one Function1 whose kind selects one of many small bodies: file system directories,
 * upload and download tasks, directory watchers, image manipulation, location position watches and
 * rendering surfaces. Kind 18 receives a MemberDescriptor directly; the other bodies that read
 * their input cast it to Object[], with the receiver at index 0 and any argument at index 1.
 * Position-watch bodies touch PositionWatchState only while holding its monitor. Parameters set by
 * kind 24 or the default branch become active only when kind 25 copies them into activeParameters.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.FileObserver;

import expo.modules.filesystem.FileSystemDirectory;
import expo.modules.filesystem.FileSystemDownloadTask;
import expo.modules.filesystem.FileSystemUploadTask;
import expo.modules.filesystem.FileSystemWatcher;
import expo.modules.imagemanipulator.CropRect;
import expo.modules.imagemanipulator.FlipType;
import expo.modules.imagemanipulator.ImageManipulatorContext;
import expo.modules.imagemanipulator.ImageRef;
import expo.modules.imagemanipulator.ResizeOptions;
import expo.modules.kotlin.sharedobjects.SharedRef;
import expo.modules.location.next.LocationProfile;
import expo.modules.location.next.PositionWatchHandle;
import expo.modules.location.next.PositionWatchStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class PositionWatchInvoker implements Function1 {
    /**
     * Selects the branch in invoke; values 0 to 28 have their own cases, and every other value
     * runs the default location-profile branch.
     */
    public final int kind;

    public PositionWatchInvoker(int kind) {
        this.kind = kind;
    }

    /**
     * The owner is not used; this constructor only fixes kind at 18.
     */
    public PositionWatchInvoker(DescriptorPredicateOwner owner) {
        this.kind = 18;
    }

    /**
     * Marks the watch paused and re-evaluates it under the state's lock; the result of update is
     * discarded and the shared marker is returned.
     */
    private final Object invoke$stopPositionWatch(Object obj) {
        Object[] objArr = (Object[]) obj;
        PositionWatchState state = ((PositionWatchHandle) objArr[0]).x;
        synchronized (state) {
            state.paused = true;
            state.update();
        }
        return StringTypeMarker.a;
    }

    /**
     * Clears paused, then reports true exactly when update returns null, so a non-null result
     * becomes false for the caller.
     */
    private final Object invoke$startPositionWatch(Object obj) {
        Object[] objArr = (Object[]) obj;
        boolean started = false;
        PositionWatchState state = ((PositionWatchHandle) objArr[0]).x;
        synchronized (state) {
            state.paused = false;
            if (state.update() == null) {
                started = true;
            }
        }
        return started;
    }

    @Override
    public final Object invoke(Object obj) {
        Long l = null;
        boolean result = true;
        switch (this.kind) {
            case 0: {
                Object[] objArr = (Object[]) obj;
                String uri = ((FileSystemDirectory) objArr[0]).I1().getUri().toString();
                // Ensures a trailing slash: a URI ending in "/docs" becomes ".../docs/", while one
                // already ending in "/" is returned unchanged.
                return !StringSearchKt.endsWith(uri, "/", false) ? uri.concat("/") : uri;
            }
            case 1: {
                Object[] objArr = (Object[]) obj;
                return ((FileSystemDirectory) objArr[0]).P1();
            }
            case 2:
                // A fresh task per call; nothing is reused.
                return new FileSystemUploadTask();
            case 3: {
                Object[] objArr = (Object[]) obj;
                FileSystemUploadTask task = (FileSystemUploadTask) objArr[0];
                // The y flag is set before any pending call is cancelled; a task with no pending
                // call only gets the flag.
                task.y = true;
                PendingCall call = task.x;
                if (call != null) {
                    call.cancel();
                }
                return StringTypeMarker.a;
            }
            case 4:
                return new FileSystemDownloadTask();
            case 5: {
                Object[] objArr = (Object[]) obj;
                FileSystemDownloadTask task = (FileSystemDownloadTask) objArr[0];
                task.y = true;
                PendingCall call = task.x;
                if (call != null) {
                    call.cancel();
                }
                // The resume offset is the partial file's length when that is above zero,
                // otherwise task.Z. For example, a 2048-byte file gives resumeData "2048", while a
                // missing or empty file falls back to Z.
                DownloadFile file = task.Y;
                long resumeOffset;
                if (file != null) {
                    long length = file.length();
                    Long boxedLength = length;
                    if (length > 0L) {
                        l = boxedLength;
                    }
                    if (l != null) {
                        resumeOffset = l;
                    } else {
                        resumeOffset = task.Z;
                    }
                } else {
                    resumeOffset = task.Z;
                }
                return MapHelper.singleEntry("resumeData", String.valueOf(resumeOffset));
            }
            case 6: {
                Object[] objArr = (Object[]) obj;
                FileSystemDownloadTask task = (FileSystemDownloadTask) objArr[0];
                // Unlike kind 5, this clears y and sets X before cancelling.
                task.y = false;
                task.X = true;
                PendingCall call = task.x;
                if (call != null) {
                    call.cancel();
                }
                return StringTypeMarker.a;
            }
            case 7: {
                Object[] objArr = (Object[]) obj;
                FileSystemWatcher watcher = (FileSystemWatcher) objArr[0];
                // Creates an observer only while u0 is null, so repeated calls are no-ops. On API
                // 29+ the observer takes the File; earlier versions get a path-based observer,
                // since the FileObserver(File) constructor needs API 29.
                if (watcher.u0 == null) {
                    File watched = watcher.y;
                    FileObserver observer;
                    if (Build.VERSION.SDK_INT >= 29) {
                        observer = new DirectoryObserver(watched, watcher);
                    } else {
                        String path = watched.getPath();
                        observer = new LegacyDirectoryObserver(watcher, path);
                    }
                    observer.startWatching();
                    // Storing the observer is what makes later calls skip creation.
                    watcher.u0 = observer;
                }
                return StringTypeMarker.a;
            }
            case 8: {
                Object[] objArr = (Object[]) obj;
                ((FileSystemWatcher) objArr[0]).H1();
                return StringTypeMarker.a;
            }
            case 9:
                return ListHelper.listOf("installReferrer");
            case 10: {
                Object[] objArr = (Object[]) obj;
                // Width and height come straight from the Bitmap the ImageRef holds.
                return ((Bitmap) ((ImageRef) objArr[0]).x).getWidth();
            }
            case 11: {
                Object[] objArr = (Object[]) obj;
                return ((Bitmap) ((ImageRef) objArr[0]).x).getHeight();
            }
            case 12: {
                Object[] objArr = (Object[]) obj;
                CropRect rect = (CropRect) objArr[1];
                ImageManipulatorContext context = (ImageManipulatorContext) objArr[0];
                // Kinds 12, 14, 15 and 16 each append one transform with E1 and return the same
                // context, so calls can be chained.
                CropTransformer transformer = new CropTransformer();
                transformer.rect = rect;
                context.E1(transformer);
                return context;
            }
            case 13: {
                Object[] objArr = (Object[]) obj;
                ImageManipulatorContext context = (ImageManipulatorContext) objArr[0];
                // Cancels the runner's current job and stores a newly launched TaskBlock in its
                // place, so only the latest job stays referenced.
                TaskRunner runner = context.x;
                ((CancellableJob) runner.job).cancel(null);
                runner.job = CoroutineLauncher.launch((TaskScope) runner.scope, null, new TaskBlock(runner, null, 17), 3);
                return context;
            }
            case 14: {
                Object[] objArr = (Object[]) obj;
                ResizeOptions options = (ResizeOptions) objArr[1];
                ImageManipulatorContext context = (ImageManipulatorContext) objArr[0];
                context.E1(new ChildrenSource(options));
                return context;
            }
            case 15: {
                Object[] objArr = (Object[]) obj;
                float angle = ((Number) objArr[1]).floatValue();
                ImageManipulatorContext context = (ImageManipulatorContext) objArr[0];
                RotationTransformer transformer = new RotationTransformer(0);
                transformer.angle = angle;
                context.E1(transformer);
                return context;
            }
            case 16: {
                Object[] objArr = (Object[]) obj;
                FlipType flipType = (FlipType) objArr[1];
                ImageManipulatorContext context = (ImageManipulatorContext) objArr[0];
                context.E1(new FlipTransformer(flipType));
                return context;
            }
            case 17: {
                Pair versionPair = new Pair<>("version", 1);
                int sdk = Build.VERSION.SDK_INT;
                Pair apiPair = new Pair<>("api", sdk);
                // windows is true only from API 29; for example, SDK 28 gives version 1, api 28,
                // windows false.
                boolean windows = sdk < 29 ? false : result;
                Pair[] pairs = new Pair[3];
                pairs[0] = versionPair;
                pairs[1] = apiPair;
                pairs[2] = new Pair<>("windows", windows);
                return PairMapBuilder.mapOf(pairs);
            }
            case 18: {
                MemberDescriptor descriptor = (MemberDescriptor) obj;
                // True only for kind code 1 whose containing class has a key in
                // MappedClassRegistry.mappings; any other kind code gives false without a lookup.
                if (descriptor.getKindCode() == 1) {
                    DeclarationNode container = descriptor.getContainer();
                    ClassNode classNode = (ClassNode) container;
                    String registryName = MappedClassRegistry.NAME;
                    ClassKey key = ClassKeys.keyOf(classNode);
                    if (!MappedClassRegistry.mappings.containsKey(key)) {
                        result = false;
                    }
                } else {
                    result = false;
                }
                return result;
            }
            case 19: {
                Object[] objArr = (Object[]) obj;
                VoidTypeMarker promise = (VoidTypeMarker) objArr[0];
                try {
                    // lets the catch below accept the exception type
                    if (false) {
                        throw (LanToolsException) null;
                    }
                    // A LanToolsException is turned into a reject carrying its code and
                    // description, with null as the third argument.
                    promise.resolve(LanSurfaceRegistry.snapshot());
                } catch (LanToolsException e) {
                    promise.reject(e.code, e.description, null);
                }
                return StringTypeMarker.a;
            }
            case 20: {
                Object[] objArr = (Object[]) obj;
                String key = (String) objArr[0];
                ConcurrentHashMap surfaces = LanSurfaceRegistry.surfaces;
                // A key with no renderer is ignored; a found renderer is closed.
                LanSurfaceRenderer renderer = (LanSurfaceRenderer) LanSurfaceRegistry.surfaces.get(key);
                if (renderer != null) {
                    renderer.close();
                }
                return StringTypeMarker.a;
            }
            case 21: {
                Pair[] pairs = new Pair[4];
                // codecs and limits are read from the codec-support map, so a missing key puts
                // null in the result; version and pixels are fixed.
                Map support = StreamParser.getCodecSupport();
                pairs[0] = new Pair<>("version", 1);
                pairs[1] = new Pair<>("codecs", support.get("codecs"));
                pairs[2] = new Pair<>("limits", support.get("limits"));
                pairs[3] = new Pair<>("pixels", Boolean.TRUE);
                return PairMapBuilder.mapOf(pairs);
            }
            case 22: {
                Object[] objArr = (Object[]) obj;
                Iterable iterable = (Iterable) (List) objArr[0];
                // Unwraps each SharedRef's RenderSource in list order into one
                // CombinedRenderSource, then wraps that in a new SharedRef. The capacity hint
                // falls back to 10 when the iterable's size is unknown.
                ArrayList sources = new ArrayList<>(CollectionHelper.sizeOrDefault(iterable, 10));
                for (SharedRef ref : (Iterable<SharedRef>) iterable) {
                    sources.add((RenderSource) ref.x);
                }
                CombinedRenderSource combined = new CombinedRenderSource(sources);
                return new SharedRef<>(combined, null);
            }
            case 23:
                // Always throws, whatever the input.
                throw new ConstructionNotAllowedException("PositionWatchHandle cannot be created from JavaScript", null);
            case 24: {
                Object[] objArr = (Object[]) obj;
                long interval = ((DurationValue) objArr[1]).rawValue;
                PositionWatchHandle handle = (PositionWatchHandle) objArr[0];
                // Rejects negative and infinite intervals before taking the lock; zero is allowed,
                // and the error text includes the formatted bad value.
                if (DurationValue.compare(interval, 0L) < 0 || DurationValue.same(interval, DurationValue.INFINITE)) {
                    throw new InvalidIntervalException(StringHelper.join("Location update interval must be finite and non-negative, but received ",
                            DurationValue.format(interval), ". Pass a number of seconds greater than or equal to 0."), null);
                }
                // Only the interval is replaced; mode and maxDelay carry over from the current
                // parameters. The change reaches activeParameters only when kind 25 runs.
                PositionWatchState state = handle.x;
                synchronized (state) {
                    WatchParameters current = state.parameters;
                    WatchMode mode = current.mode;
                    long maxDelay = current.maxDelay;
                    state.parameters = new WatchParameters(interval, maxDelay, mode);
                }
                return handle;
            }
            case 25: {
                Object[] objArr = (Object[]) obj;
                PositionWatchState state = ((PositionWatchHandle) objArr[0]).x;
                synchronized (state) {
                    state.stats.reset();
                    // Resets the counters and promotes pending parameters to active before update
                    // runs; returns true only when update returns null.
                    state.activeParameters = state.parameters;
                    if (state.update() != null) {
                        result = false;
                    }
                }
                return result;
            }
            case 26: {
                Object[] objArr = (Object[]) obj;
                PositionWatchState state = ((PositionWatchHandle) objArr[0]).x;
                PositionWatchStatus status;
                synchronized (state) {
                    // Built inside the lock, so all six values come from one consistent moment;
                    // the third value is the inverse of stopped.
                    status = new PositionWatchStatus(state.stats.count(), state.stats.lastTime(), !state.stopped, state.started, state.paused, state.lastError);
                }
                return status;
            }
            case 27:
                return invoke$stopPositionWatch(obj);
            case 28:
                return invoke$startPositionWatch(obj);
            default: {
                Object[] objArr = (Object[]) obj;
                LocationProfile locationProfile = (LocationProfile) objArr[1];
                PositionWatchHandle handle = (PositionWatchHandle) objArr[0];
                PositionWatchState state = handle.x;
                synchronized (state) {
                    // Replaces the whole pending parameter set from the profile; as with kind 24,
                    // nothing is copied to activeParameters here.
                    state.parameters = locationProfile.watchParameters();
                }
                return handle;
            }
        }
    }
}
