/*
 * Declares a chunk-loading contract: read chunks by position, weigh writes and pending counts
 * against a queue, judge failed loads, fill a holder, reset and release.
 */
package unnamed;

import java.util.List;

public interface ChunkSource {
    void reset();

    long readChunk(long position, SeekSettings settings);

    void addSource(Chunk chunk);

    boolean maybeWrite(long position, Chunk chunk, List queue);

    int countPending(long position, List queue);

    boolean tryLoad(Chunk chunk, boolean cancelable, LoadFailure failure, RetryPolicy policy);

    void fillBuffer(LoadPosition loadPosition, long position, List queue, ChunkHolder holder);

    void release();
}
