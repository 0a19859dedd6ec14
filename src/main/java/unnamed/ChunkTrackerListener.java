/*
 * Passes each chunk callback into the shared ChunkTracker, which records the chunk as pending and,
 * under its id, with its handle and timestamp, and then flushes.
 */
package unnamed;

public final class ChunkTrackerListener implements ChunkListener {
    public final ChunkTracker tracker;

    public ChunkTrackerListener(ChunkTracker chunkTracker) {
        this.tracker = chunkTracker;
    }

    @Override
    public void onChunk(final ChunkHandle chunkHandle, final Chunk chunk, final long timestamp) {
        final ChunkTracker chunkTracker = this.tracker;
        // The tracker must not be released yet, and calls must come on the main thread.
        Checks.checkState(!chunkTracker.released);
        ThreadUtil.checkMainThread();
        chunkTracker.pendingChunks.add(new PendingChunk(chunk, timestamp));
        chunkTracker.trackedChunks.put(chunk.id, new TrackedChunk(chunkHandle, timestamp));
        chunkTracker.flush();
    }
}
