/*
 * A single Function1 whose index, fixed at construction, selects one of thirty unrelated
 * callbacks. They cover lazy initialization, orientation lookup, shared flag setters, update
 * configuration overrides, and video cache, view and player track queries. Most branches take an
 * Object[] of arguments, check that it is non-null, read element 0, and return Unit or a computed
 * value. Any Throwable thrown inside is passed through rethrow, so checked exceptions leave invoke
 * as they are.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import expo.modules.screenorientation.enums.OrientationLock;
import expo.modules.updates.UpdatesModule;
import expo.modules.updates.reloadscreen.ReloadScreenOptions;
import expo.modules.video.VideoView;
import expo.modules.video.player.VideoPlayer;
import expo.modules.video.records.AudioTrack;
import expo.modules.video.records.SubtitleTrack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ModuleDispatcher implements Function1 {
    /**
     * Selects the branch in invoke. Values above 28 and negative values all run the default
     * branch.
     */
    public final int index;

    public ModuleDispatcher(int i) {
        this.index = i;
    }

    @Override
	public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;

        try {
        switch (this.index) {
            case 0: {
                // Runs the holder's initializer and returns its result.
                return ((LazyHolder) obj).initializer.invoke();
            }

            case 1: {
                // Only checks that the argument array is non-null, then answers true.
                Object[] it = (Object[]) obj;
                Objects.requireNonNull(it);
                return true;
            }

            case 2: {
                // Cases 2 and 3 return the argument unchanged as a Payload. A non-Payload argument
                // throws ClassCastException.
                return (Payload) obj;
            }

            case 3: {
                return (Payload) obj;
            }

            case 4: {
                Object startFinish = ((Object[]) obj);
                Objects.requireNonNull(startFinish);
                // Reads both range bounds as numbers, so a non-numeric bound throws
                // ClassCastException first. Otherwise the branch always ends in
                // NotSupportedException.
                Object startNumber = ((Object[]) obj)[0];
                ((Number) ((Object[]) obj)[1]).intValue();
                ((Number) startNumber).intValue();

                throw new NotSupportedException("Getting step count for date range is not supported on Android yet", null);
            }

            case 5: {
                SignatureCollector feature = (SignatureCollector) obj;
                feature.getClass();
                // Registers the Spliterator signature under java/util/ with two ANY type
                // descriptors.
                feature.add("java/util/".concat("Spliterator"), new TypeDescriptor[]{TypeDescriptors.ANY, TypeDescriptors.ANY});
                return unit;
            }

            case 6: {
                Object it = ((Object[]) obj);
                Objects.requireNonNull(it);
                // Converts the first argument to int and maps it through OrientationLocks.fromInt.
                int orientationInt = ((Number) ((Object[]) obj)[0]).intValue();
                OrientationLock.Companion.getClass();
                return OrientationLocks.fromInt(orientationInt);
            }

            case 7: {
                Object synchrony = ((Object[]) obj);
                Objects.requireNonNull(synchrony);
                // Clears the shared holder value.
                SharedHolder.value = null;
                return unit;
            }

            case 8: {
                Object it = ((Object[]) obj);
                Objects.requireNonNull(it);
                // Sets the shared initialized flag.
                SharedFlags.initialized = true;
                return unit;
            }

            case 9: {
                Object sync = ((Object[]) obj);
                Objects.requireNonNull(sync);
                // Cases 9 and 10 both clear the shared enabled flag.
                SharedFlags.enabled = false;
                return unit;
            }

            case 10: {
                Object sync = ((Object[]) obj);
                Objects.requireNonNull(sync);
                SharedFlags.enabled = false;
                return unit;
            }

            case 11: {
                SymbolName debugInfo = (SymbolName) obj;
                if (debugInfo != null) {
                    // Answers true for any name other than the placeholder symbol. A null name is
                    // reported and yields null.
                    return !debugInfo.equals(SpecialSymbols.placeholder);
                }
                ErrorUtil.reportNullArgument("Argument for @NotNull parameter 'name' of kotlin/reflect/jvm/internal/impl/types/TypeSubstitutor$1.invoke must not be null");
                return null;
            }

            case 12: {
                Object[] reloadTimeout = (Object[]) obj;
                Objects.requireNonNull(reloadTimeout);
                ReloadScreenOptions options = (ReloadScreenOptions) reloadTimeout[0];
                return unit;
            }

            case 13: {
                Object moduleList = (Object[]) obj;
                Objects.requireNonNull(moduleList);
                return unit;
            }

            case 14: {
                Object[] it = ((Object[]) obj);
                Objects.requireNonNull(it);
                // A null parameter clears the override by passing null; otherwise it is converted
                // before being set.
                UpdatesModule.UpdatesConfigurationOverrideParam config = (UpdatesModule.UpdatesConfigurationOverrideParam) it[0];
                UpdatesService fromManifestChange = 
                    UpdatesServiceProvider.get();
                fromManifestChange.setOverride(
                    config != null ?
                    config.toUpdatesConfigurationOverride() :
                     (ConfigOverride) null);
                return unit;
            }

            case 15: {
                Object[] updateConfig = (Object[]) obj;
                Objects.requireNonNull(updateConfig);
                // Passes the first argument, as a raw map, straight to the updates service as
                // override params.
                Map config = (Map) updateConfig[0];
                UpdatesService override = UpdatesServiceProvider.get();
                override.setOverrideParams(config);
                return unit;
            }

            case 16: {
                Object o = (Object[]) obj;
                Objects.requireNonNull(o);
                // Reads the first argument as a long and sets it as the cache size limit.
                Object updateId = ((Object[]) obj)[0];
                ((Number) updateId).longValue();
                VideoCache cache = VideoRegistry.cache();
                cache.setLimit(((Number) updateId).longValue());
                return unit;
            }

            case 17: {
                Object updateConfig = (Object[]) obj;
                Objects.requireNonNull(updateConfig);
                VideoCache cache = VideoRegistry.cache();
                // Rotates the cache storage. It stores a fresh random UUID under cacheDir and
                // builds a new CacheStore over directory(), then releases the old store and
                // deletes the old files.
                VideoCache.ensureInitialized();
                // The directory is fetched before cacheDir is rewritten, and only this earlier
                // path is deleted further down.
                File newRecyclingPath = cache.directory();
                CacheStore oldRecyclingPath = (CacheStore) cache.store;
                String newPath = UUID.randomUUID().toString();
                newPath.getClass();
                ((SharedPreferences)cache.preferences).edit().putString("cacheDir", newPath).apply();
                cache.store = new CacheStore(cache.directory(), (EvictionPolicy) cache.evictionPolicy, (CacheDatabase) cache.database);
                // Releases the old store before its files are deleted.
                oldRecyclingPath.release();
                FileTrees.deleteRecursively(newRecyclingPath);
                CacheCleaner cleaner = CacheCleaner.INSTANCE;
                Context context = (Context) ((WeakReference) cache.contextRef).get();
                // Also removes the variants directory under the app cache dir. If the context has
                // been collected, the branch calls UnsupportedOperations.fail and returns null
                // instead.
                if (context != null) {
                    FileTrees.deleteRecursively(new File(context.getCacheDir(), "ExpoVideoCacheVariants"));
                    return unit;
                }
                UnsupportedOperations.fail();
                return null;
            }

            case 18: {
                Object clearCompat = (Object[]) obj;
                Objects.requireNonNull(clearCompat);
                VideoCache cache = VideoRegistry.cache();
                File fd = cache.directory();
                // Walks the cache directory top-down through a file filter and sums the file
                // lengths. For example, files of 100 and 250 bytes give 350, and an empty
                // directory gives 0.
                FilteredFiles diskStructure = new FilteredFiles(new FileWalk(fd, WalkDirection.TOP_DOWN, null), true, new FileCondition(1));
                Iterator it = diskStructure.iterator();
                long reverseNode = 0;
                while (it.hasNext()) {
                    File file = (File) it.next();
                    file.getClass();
                    reverseNode += file.length();
                }
                return reverseNode;
            }

            case 19: {
                Object nextRecommendedTimeMs = ((Object[]) obj);
                Objects.requireNonNull(nextRecommendedTimeMs);
                VideoView winder = (VideoView) ((Object[]) obj)[0];
                winder.enterFullscreen();
                return unit;
            }

            case 20: {
                Object it = ((Object[]) obj);
                Objects.requireNonNull(it);
                VideoView videoView = (VideoView)((Object[])obj)[0];
                VideoRegistry cacheController = VideoRegistry.INSTANCE;
                // Removes the view from the registry by its id.
                VideoRegistry.forgetView(videoView.getVideoViewId());
                return unit;
            }

            case 21: {
                Object subscriber = (Object[]) obj;
                Objects.requireNonNull(subscriber);
                VideoView view = (VideoView)((Object[])obj)[0];
                try {
                    // An IllegalStateException is logged and turned into
                    // PictureInPictureUnsupportedException; other exceptions propagate.
                    view.enterPictureInPicture();
                    return unit;
                }
                catch (IllegalStateException e) {
                    Log.e("ExpoVideo", "Current activity does not support picture-in-picture. Make sure you have configured the `expo-video` config plugin correctly.");
                }
                throw new PictureInPictureUnsupportedException();
            }

            case 22: {
                Object subscriber = (View) obj;
                Objects.requireNonNull(subscriber);
                // The argument arrives as a View and is registered as a VideoView, so any other
                // view type throws ClassCastException.
                VideoRegistry.trackView((VideoView)subscriber);
                return unit;
            }

            case 23: {
                Object recorder = (View) obj;
                Objects.requireNonNull(recorder);
                VideoView view = (VideoView) recorder;
                // Copies useNativeControls into the player view's controller setting, writing only
                // when the two differ.
                if (view.getPlayerView().getUseController() != view.getUseNativeControls()) {
                    view.getPlayerView().setUseController(view.getUseNativeControls());
                }
                return unit;
            }

            case 24: {
                Object[] dropCount = (Object[]) obj;
                Objects.requireNonNull(dropCount);
                // Builds subtitle track records from the available track list of the player's
                // track state.
                TrackState module = ((VideoPlayer) dropCount[0]).Z;
                SubtitleTrackParser companion = SubtitleTrack.Companion;
                TrackList trackGroup = module.available;
                companion.getClass();
                return SubtitleTrackParser.fromTracks(trackGroup);
            }

            case 25: {
                Object source = (Object[]) obj;
                Objects.requireNonNull(source);
                VideoPlayer ref = (VideoPlayer) ((Object[]) obj)[0];
                // Returns the selected entry of the player's t0 track state.
                return ref.t0.selected;
            }

            case 26: {
                Object dropCount = (Object[]) obj;
                Objects.requireNonNull(dropCount);
                VideoPlayer player = (VideoPlayer) ((Object[]) obj)[0];
                TrackState playerState = player.t0;
                // Like case 24, but builds audio track records from the available tracks in t0.
                AudioTrackParser audioTrack = AudioTrack.Companion;
                TrackList tracks = playerState.available;
                audioTrack.getClass();
                return AudioTrackParser.fromTracks(tracks);
            }

            case 27: {
                Object source = (Object[]) obj;
                Objects.requireNonNull(source);
                VideoPlayer player = (VideoPlayer) ((Object[]) obj)[0];
                return player.I0;
            }

            case 28: {
                Object android34session = (Object[]) obj;
                Objects.requireNonNull(android34session);
                VideoPlayer player = (VideoPlayer) ((Object[]) obj)[0];
                PropertyDelegate target = player.M0;
                PropertyRef childList = VideoPlayer.Y0[5];
                target.getClass();
                childList.getClass();
                return ((ValueBox) target.holder).value;
            }

            default: {
                Object android34session = (Object[]) obj;
                Objects.requireNonNull(android34session);
                VideoPlayer player = (VideoPlayer) ((Object[]) obj)[0];
                return player.J0;
            }
        }
        }
        catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
