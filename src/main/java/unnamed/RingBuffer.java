/*
 * Growable ring buffer of longs with a power-of-two size, giving first-in-first-out push, peek and
 * pop, with wraparound done by masking. readNibble reuses the same fields for another job: buffer
 * holds a ByteSource, tail selects the read width and size counts nibble reads. The two-argument
 * constructor leaves every field at its default for that use.
 */
package unnamed;

public final class RingBuffer implements BufferAccess {
    public int head;
    public Object buffer;
    public int mask;
    public int size;
    public int tail;

    public RingBuffer(int capacity) {
        ArgumentChecks.check(capacity >= 0 && capacity <= 1073741824);
        // Capacity is rounded up to a power of two so mask can replace modulo; for example, 0
        // becomes 1, 10 becomes highestOneBit(9) << 1 = 16, and 16 stays 16.
        int nonZero = capacity == 0 ? 1 : capacity;
        int rounded = nonZero;
        if (Integer.bitCount(nonZero) != 1) {
            rounded = Integer.highestOneBit(nonZero - 1) << 1;
        }
        this.head = 0;
        // tail starts one before slot 0, so the first push lands at index (-1 + 1) & mask = 0.
        this.tail = -1;
        this.size = 0;
        this.buffer = new long[rounded];
        this.mask = rounded - 1;
    }

    public RingBuffer(int mode, int extra) {
    }

    @Override
    public int sentinel() {
        return -1;
    }

    @Override
    public int getHead() {
        return this.head;
    }

    @Override
    public int readNibble() {
        ByteSource source = (ByteSource) this.buffer;
        // tail values 8 and 16 select whole byte and short reads, and any other value reads 4 bits
        // at a time.
        if (this.tail == 8) {
            return source.readByte();
        }
        if (this.tail == 16) {
            return source.readShort();
        }
        int count = this.size;
        this.size = count + 1;
        // Each byte yields two 4-bit values: the high nibble first, then the low one.
        if (count % 2 == 0) {
            // mask caches the last byte so the next call can return its low nibble; for example,
            // byte 0xA7 yields 10 and then 7.
            this.mask = source.readByte();
            return (this.mask & 240) >> 4;
        }
        return this.mask & 15;
    }

    public void push(long element) {
        // When the array is full it doubles, and the contents are unrolled so the oldest element
        // moves to index 0.
        if (this.size == ((long[]) this.buffer).length) {
            int newLength = ((long[]) this.buffer).length << 1;
            // A doubled length that overflows int becomes negative and goes to
            // UnsupportedOperations instead of allocating.
            if (newLength < 0) {
                UnsupportedOperations.throwUnsupported();
                return;
            }
            long[] grown = new long[newLength];
            // Copies head to the end, then 0 to head; for example, length 4 with head 2 moves
            // slots 2 and 3, then 0 and 1, into positions 0 to 3.
            int firstPart = ((long[]) this.buffer).length - this.head;
            System.arraycopy((long[]) this.buffer, this.head, grown, 0, firstPart);
            System.arraycopy((long[]) this.buffer, 0, grown, firstPart, this.head);
            this.head = 0;
            // After unrolling, the newest element sits at size - 1, so the masked increment below
            // writes the new element at index size.
            this.tail = this.size - 1;
            this.buffer = grown;
            this.mask = newLength - 1;
        }
        this.tail = this.tail + 1 & this.mask;
        ((long[]) this.buffer)[this.tail] = element;
        this.size++;
    }

    public long peek() {
        if (this.size != 0) {
            return ((long[]) this.buffer)[this.head];
        }
        // An empty buffer goes to Exceptions.throwEmpty, and the 0 below is reached only if that
        // call returns.
        Exceptions.throwEmpty();
        return 0L;
    }

    public long pop() {
        if (this.size != 0) {
            long value = ((long[]) this.buffer)[this.head];
            this.head = this.mask & this.head + 1;
            this.size--;
            return value;
        }
        Exceptions.throwEmpty();
        return 0L;
    }

    public RingBuffer() {
        this(16);
    }
}
