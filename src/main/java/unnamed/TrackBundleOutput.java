/*
 * Collects per-track bundles that an extractor creates, keyed by track id, and sends each bundle's
 * samples either to a track from the current OutputProvider or to the bundle's default output.
 * initOutputs must run first: its first call registers this object as the extractor's listener and
 * may seek, and each later call seeks again and rebinds every existing bundle. The extractor
 * reports a seek map through seekMap and ends with endTracks, which records each bundle's format;
 * after that, no new track ids are accepted.
 */
package unnamed;

import android.util.SparseArray;

public final class TrackBundleOutput implements ExtractorOutput {
    public static final DefaultExtractorsFactory DEFAULT_INSTANCE = new DefaultExtractorsFactory(1);
    public final SampleReader extractor;
    public boolean initialized;
    public final Track primaryFormat;
    public final int primaryTrackType;
    public OutputProvider outputProvider;
    public final SparseArray trackBundles;
    public long startTimeUs;
    public Track[] tracks;

    public final ErrorUtil errorUtil = ErrorUtil.DEFAULT;
    public SampleSource seekMap;

    public TrackBundleOutput(SampleReader extractor, int primaryTrackType, Track primaryFormat) {
        this.extractor = extractor;
        this.primaryTrackType = primaryTrackType;
        this.primaryFormat = primaryFormat;
        trackBundles = new SparseArray();
    }

    @Override
    public final TrackOutput track(int id, int type) {
        SparseArray sparseArray = trackBundles;
        TrackBundle trackBundle = (TrackBundle) sparseArray.get(id);
        if (trackBundle == null) {
            // New ids are accepted only until endTracks fills tracks; a repeated id returns the
            // existing bundle without touching its output.
            Preconditions.checkState(tracks == null);
            // Only a track whose type equals primaryTrackType receives primaryFormat up front.
            trackBundle = new TrackBundle(id, type, type == primaryTrackType ? primaryFormat : null, errorUtil);
            OutputProvider outputProvider = this.outputProvider;
            long j = startTimeUs;
            if (outputProvider == null) {
                trackBundle.output = trackBundle.defaultOutput;
            } else {
                trackBundle.startTime = j;
                TrackOutput track = outputProvider.track(type);
                trackBundle.output = track;
                Track track2 = trackBundle.track;
                if (track2 != null) {
                    // A format that is already known is pushed to the newly bound output.
                    track.setFormat(track2);
                }
            }
            sparseArray.put(id, trackBundle);
        }
        return trackBundle;
    }

    @Override
    public final void seekMap(SampleSource seekMap) {
        this.seekMap = seekMap;
    }

    public final ChunkIndex getChunkSeekMap() {
        SampleSource sampleSource = seekMap;
        // Returns the chunk index directly or from inside a wrapper, and null for other seek maps
        // or before any has been set.
        if (sampleSource instanceof ChunkIndex) {
            return (ChunkIndex) sampleSource;
        }
        if (sampleSource instanceof SeekMapWrapper) {
            return ((SeekMapWrapper) sampleSource).chunkIndex;
        }
        return null;
    }

    /**
     * Binds every track bundle to the given provider; the extractor is set up on the first call.
     * A seek position of -9223372036854775807L means that no position was given.
     */
    public final void initOutputs(OutputProvider outputProvider, long seekPositionUs, long startTimeUs) {
        this.outputProvider = outputProvider;
        this.startTimeUs = startTimeUs;

        if (!initialized) {
            SampleReader extractor = this.extractor;
            extractor.setListener(this);
            // On the first call the extractor seeks only when a position was given.
            if (seekPositionUs != -9223372036854775807L) {
                extractor.seek(0L, seekPositionUs);
            }
            initialized = true;
            return;
        }
        // Later calls always seek, using 0 when no position was given.
        extractor.seek(0L, seekPositionUs == -9223372036854775807L ? 0L : seekPositionUs);
        for (int i = 0; i < trackBundles.size(); i++) {
            TrackBundle trackBundle = (TrackBundle) trackBundles.valueAt(i);
            if (outputProvider == null) {
                trackBundle.output = trackBundle.defaultOutput;
            } else {
                trackBundle.startTime = startTimeUs;
                TrackOutput track = outputProvider.track(trackBundle.type);
                trackBundle.output = track;
                Track format = trackBundle.track;
                if (format != null) {
                    track.setFormat(format);
                }
            }
        }
    }

    @Override
    public final void endTracks() {
        SparseArray sparseArray = trackBundles;

        Track[] trackArr = new Track[sparseArray.size()];
        for (int i = 0; i < sparseArray.size(); i++) {
            Track format = ((TrackBundle) sparseArray.valueAt(i)).track;
            // Each bundle must have a format by the time endTracks runs, or this throws
            // NullPointerException.
            format.getClass();
            trackArr[i] = format;
        }
        tracks = trackArr;
    }
}
