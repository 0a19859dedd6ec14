/*
 * Each read asks the source for at most the remaining byte count and subtracts what arrived. Once
 * the count reaches zero or the source ends, it returns -1.
 */
package unnamed;

/**
 * Limits reads from an underlying source to a fixed number of bytes.
 */
public final class LimitedSource implements ByteSource {
    public final DataBuffer source;
    public long remaining;

    public LimitedSource(DataBuffer source, long remaining) {
        this.source = source;
        this.remaining = remaining;
    }

    @Override
    public final long read(DataBuffer sink, long byteCount) {
        sink.getClass();
        // A request for zero bytes returns 0, even after the budget is spent.
        if (byteCount == 0) {
            return 0L;
        }
        long left = this.remaining;
        // Example: with remaining 10 and byteCount 64, at most 10 bytes are asked for. If 10
        // arrive, remaining becomes 0 and the next read returns -1 without touching the source.
        if (left != 0 && (byteCount = this.source.read(sink, Math.min(byteCount, left))) != -1) {
            this.remaining -= byteCount;
            return byteCount;
        }
        return -1L;
    }

    @Override
    public final void close() {
    }

    @Override
    public final Deadline timeout() {
        return Deadline.NONE;
    }
}
