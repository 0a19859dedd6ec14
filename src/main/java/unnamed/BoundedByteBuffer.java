/*
 * Exposes a bounded, read-only view of the first `capacity` bytes of a reference-counted byte
 * chunk, holding a cloned handle until close(). Every accessor is synchronized and calls
 * ensureOpen first, so any read after close() raises BufferClosedException.
 */
package unnamed;

import java.io.Closeable;

public final class BoundedByteBuffer implements Closeable {
    public final int capacity;
    public RefCountedHandle buffer;

    public BoundedByteBuffer(int capacity, RefCountedHandle buffer) {
        // getClass() forces a NullPointerException on a null handle before the capacity check
        // dereferences it.
        buffer.getClass();
        ArgumentChecks.check(capacity >= 0 && capacity <= ((ByteChunk) buffer.get()).size());
        // close() later releases this clone, not the argument.
        this.buffer = buffer.clone();
        this.capacity = capacity;
    }

    @Override
    public synchronized void close() {
        RefCountedHandle.closeSafely(buffer);
        this.buffer = null;
    }

    public final synchronized void ensureOpen() {
        if (!RefCountedHandle.isValid(buffer)) {
            throw new BufferClosedException("Invalid bytebuf. Already closed");
        }
    }

    /**
     * Valid indices run from 0 to capacity-1. For example, capacity 4 accepts 0 to 3 and rejects
     * 4.
     */
    public final synchronized byte getByte(int i) {
        ensureOpen();
        ArgumentChecks.check(i >= 0);
        ArgumentChecks.check(i < this.capacity);
        this.buffer.getClass();
        return ((ByteChunk) this.buffer.get()).readByte(i);
    }

    public final synchronized void getBytes(int index, int destinationIndex, int length, byte[] buffer) {
        ensureOpen();
        // index + length must stay within capacity. For example, index 2 with length 3 needs a
        // capacity of at least 5.
        ArgumentChecks.check(index + length <= this.capacity);
        this.buffer.getClass();
        ((ByteChunk) this.buffer.get()).readBytes(index, destinationIndex, length, buffer);
    }

    public final synchronized int getCapacity() {
        ensureOpen();
        return this.capacity;
    }
}
