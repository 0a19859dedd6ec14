/*
 * Reads bytes from an upstream source's buffer without consuming them, keeping its own position.
 * It remembers the buffer's head segment and offset, and refuses reads once upstream consumption
 * has moved them.
 */
package unnamed;

public final class PeekSource implements w48 {
    public final ae0 source;
    public final sc0 buffer;
    public long position;
    public nu7 expectedSegment;
    public int expectedOffset;
    public boolean closed;

    public PeekSource(ae0 source) {
        this.source = source;
        this.buffer = source.c();
        nu7 initialSegment = this.buffer.b_2;
        this.expectedSegment = initialSegment;
        this.expectedOffset = initialSegment != null ? initialSegment.b : -1;
    }

    @Override
    public final long read(sc0 sink, long byteCount) {
        sink.getClass();
        // Negative counts and reads after close report an error and return 0 instead of throwing.
        if (byteCount < 0) {
            Log2.report(HashUtils.concat(byteCount, "byteCount < 0: "));
            return 0L;
        }
        if (this.closed) {
            Errors.report("closed");
            return 0L;
        }
        // The upstream buffer must still start at the segment and offset seen when peeking began.
        nu7 expected = this.expectedSegment;
        sc0 buf = this.buffer;
        if (expected != null) {
            nu7 current = buf.b_2;
            if (expected != current) {
                Errors.report("Peek source is invalid because upstream source was used");
                return 0L;
            }
            int offset = this.expectedOffset;
            current.getClass();
            if (offset != current.b) {
                Errors.report("Peek source is invalid because upstream source was used");
                return 0L;
            }
        }
        if (byteCount == 0L) {
            return 0L;
        }
        // Asks upstream to buffer at least one byte past position; -1 means the input is
        // exhausted.
        if (!this.source.M0(this.position + 1)) {
            return -1L;
        }
        // If the buffer was empty when peeking began, the first head segment that appears becomes
        // the one watched.
        if (this.expectedSegment == null) {
            nu7 current = this.buffer.b_2;
            if (current != null) {
                this.expectedSegment = current;
                this.expectedOffset = current.b;
            }
        }
        // E.g. 10 buffered bytes, position 4 and byteCount 100 copy 6 bytes and move position to
        // 10.
        long available = buf.r - this.position;
        long toRead = Math.min(byteCount, available);
        this.buffer.v(sink, this.position, toRead);
        this.position += toRead;
        return toRead;
    }

    @Override
    public final aq8 timeout() {
        return this.source.timeout();
    }

    @Override
    public final void close() {
        // Only marks this peek closed; upstream is not closed.
        this.closed = true;
    }
}
