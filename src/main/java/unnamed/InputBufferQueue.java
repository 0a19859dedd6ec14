/*
 * Passes media sample buffers from a producer to a consumer and recycles them through a free pool.
 * The producer takes a buffer from getInputBuffer, fills it, and hands it over with
 * queueInputBuffer, which shifts its timestamp and appends it to the pending queue. The consumer
 * reads the head with getPendingInputBuffer and returns it with releaseInputBuffer. Count and byte
 * accounting limits how many new buffers are allocated.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public final class InputBufferQueue extends SampleExporterBase implements SampleSink {
    public static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
    private static final int FREE_BUFFERS_HIGH_WATERMARK = 10;
    private static final int FREE_BUFFERS_MAX_ABSOLUTE = 200;
    private static final long FREE_BUFFERS_MAX_SIZE_BYTES = 2097152;
    public final AtomicLong bytesWritten;
    public SampleBuffer currentBuffer;
    public volatile boolean inputEnded;
    public final ConcurrentLinkedQueue freeBuffers;
    public long streamOffset;
    public final TrackFormat inputFormat;
    public final long timeOffsetUs;
    public long bufferedBytes = 0;
    public boolean bufferLimitReached = false;
    public final ConcurrentLinkedQueue pendingBuffers;

    public InputBufferQueue(TrackFormat format, TransformRequest transformRequest, MuxerHandle muxer, FallbackHandler fallbackHandler, long timeOffsetUs) {
        super(format, muxer);
        this.inputFormat = format;
        this.timeOffsetUs = timeOffsetUs;
        this.bytesWritten = new AtomicLong();
        this.freeBuffers = new ConcurrentLinkedQueue();
        this.pendingBuffers = new ConcurrentLinkedQueue();
        fallbackHandler.onRequestFinalized(transformRequest);
    }

    @Override
    public final SampleBuffer getInputBuffer() {
        // The buffer already handed out is returned again until it is queued. Once the limit is
        // reached, only recycled buffers are given out, and an empty free pool then yields null
        // until releaseInputBuffer returns one.
        if (this.currentBuffer == null) {
            SampleBuffer poll = (SampleBuffer) this.freeBuffers.poll();
            this.currentBuffer = poll;
            if (!this.bufferLimitReached) {
                if (poll == null) {
                    this.currentBuffer = new SampleBuffer(2);
                    this.currentBuffer.data = EMPTY_BUFFER;
                } else {
                    long bytes = this.bufferedBytes;
                    ByteBuffer byteBuffer = poll.data;
                    byteBuffer.getClass();
                    // A recycled buffer's capacity is taken off the byte count; queueInputBuffer
                    // adds it back.
                    this.bufferedBytes = bytes - byteBuffer.capacity();
                }
            }
        }
        return this.currentBuffer;
    }

    @Override
    public final void onItemChanged(EditedItem item, long durationUs, TrackFormat format, boolean isLast) {
        // bytesWritten sums item durations, and each item's offset is the total before it. For
        // example, items of 5,000,000 and 3,000,000 us get offsets 0 and 5,000,000.
        this.streamOffset = this.bytesWritten.get();
        this.bytesWritten.addAndGet(durationUs);
    }

    @Override
    public final boolean queueInputBuffer() {
        SampleBuffer buffer = this.currentBuffer;
        // Requires a prior getInputBuffer; a null current buffer throws NullPointerException.
        buffer.getClass();
        this.currentBuffer = null;
        // A buffer carrying flag 4 only marks input as ended and is never queued.
        if (buffer.hasFlag(4)) {
            this.inputEnded = true;
        } else {
            buffer.timeUs += this.streamOffset + this.timeOffsetUs;
            this.pendingBuffers.add(buffer);
        }
        if (!this.bufferLimitReached) {
            int size = this.freeBuffers.size();
            int total = size + this.pendingBuffers.size();
            boolean enoughBuffers = total >= FREE_BUFFERS_HIGH_WATERMARK;
            this.bufferedBytes += buffer.data.capacity();
            // The limit needs at least 10 buffers across both queues plus either 200 buffers or
            // 2,097,152 counted bytes. For example, 12 buffers of 200,000 bytes reach 2,400,000
            // and trip it. Nothing shown clears the flag.
            this.bufferLimitReached = enoughBuffers && (total >= FREE_BUFFERS_MAX_ABSOLUTE || this.bufferedBytes >= FREE_BUFFERS_MAX_SIZE_BYTES);
        }
        return true;
    }

    @Override
    public final SampleSink getSink(EditedItem item, TrackFormat format, int track) {
        return this;
    }

    @Override
    public final SampleBuffer getPendingInputBuffer() {
        return (SampleBuffer) this.pendingBuffers.peek();
    }

    @Override
    public final TrackFormat getInputFormat() {
        return this.inputFormat;
    }

    @Override
    public final boolean isEnded() {
        return this.inputEnded && this.pendingBuffers.isEmpty();
    }

    @Override
    public final void release() {
    }

    @Override
    public final void releaseInputBuffer() {
        // Throws NoSuchElementException when nothing is pending; the buffer is cleared and its
        // time reset before it is reused.
        SampleBuffer buffer = (SampleBuffer) this.pendingBuffers.remove();
        buffer.clear();
        buffer.timeUs = 0L;
        this.freeBuffers.add(buffer);
    }
}
