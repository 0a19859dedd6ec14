/*
 * One class fills several unrelated roles, chosen by the constructor, and each role reads the
 * shared child and bits fields in its own way. With kind 0 it is a growable bit set: each instance
 * holds 64 bits, and higher indexes pass to a chained child instance with the index reduced by 64.
 * Other constructors make it one of the following: an input view that shifts positions by an
 * offset; a chunk seek map that shifts times; a player callback that posts tasks to the host's
 * executor; a cache of a time array's sum; or a tracker of the minimum across per-key maximums.
 * The child is cast to the role's type on every call, so a method only works on an instance built
 * for that role.
 */
package unnamed;

import android.util.SparseLongArray;

public final class NestedLongBits implements SeekMap, TrackWriter, ExtractorInput, ExtractorOutput, DataReader, ChunkSink {
    public final int kind;
    public long bits;
    public Object child;

    public NestedLongBits(int kind) {
        this.kind = kind;
        // Kind 7 starts an empty sparse array for putValue. Every other kind starts with no child
        // and all bits clear.
        switch (kind) {
            case 7:
                this.child = new SparseLongArray();
                return;
            default:
                this.bits = 0L;
                return;
        }
    }

    @Override
    public final void onComplete() {
        ((PlayerHost) this.child).executor.execute(new RunnableTask(3, this));
    }

    @Override
    public final void resetPeekPosition() {
        ((ExtractorInput) this.child).resetPeekPosition();
    }

    @Override
    public final void advancePeekPosition(int length) {
        ((ExtractorInput) this.child).advancePeekPosition(length);
    }

    @Override
    public final OutputTrack openTrack(int id, int type) {
        return ((ExtractorOutput) this.child).openTrack(id, type);
    }

    /**
     * Wraps the given source together with this object before passing it on to the wrapped output.
     */
    @Override
    public final void setSampleSource(SampleSource sampleSource) {
        ((ExtractorOutput) this.child).setSampleSource(new OffsetSampleSource(this, sampleSource, sampleSource));
    }

    @Override
    public final boolean isExplicit() {
        return true;
    }

    public final void clearBit(int index) {
        // If no child exists, a bit at or above 64 is already clear, so there is nothing to do.
        if (index >= 64) {
            NestedLongBits nestedLongBits = (NestedLongBits) this.child;
            if (nestedLongBits != null) {
                nestedLongBits.clearBit(index - 64);
                return;
            }
            return;
        }
        this.bits &= ~(1L << index);
    }

    @Override
    public final long getFirstIndex() {
        return 0L;
    }

    /**
     * Counts set bits at positions below index across the chain. Example: bits 0b1011 and index 3
     * give mask 0b111, and 0b011 has 2 set bits. For index 70 with a child, the result is all 64
     * bits here plus the child's count below 6.
     */
    public final int countBitsBefore(int index) {
        NestedLongBits nestedLongBits = (NestedLongBits) this.child;
        if (nestedLongBits == null) {
            long current = this.bits;
            if (index >= 64) {
                return Long.bitCount(current);
            }
            return Long.bitCount(((1L << index) - 1) & current);
        } else if (index < 64) {
            return Long.bitCount(((1L << index) - 1) & this.bits);
        } else {
            return Long.bitCount(this.bits) + nestedLongBits.countBitsBefore(index - 64);
        }
    }

    @Override
    public final long getCount(long periodDuration) {
        // The seek map reports the full chunk count regardless of period or current time.
        return ((ChunkIndex) this.child).length;
    }

    @Override
    public final long getAvailableCount(long periodDuration, long now) {
        return ((ChunkIndex) this.child).length;
    }

    /**
     * Only valid in the bit-set role, because the cast fails if child holds any other type. The
     * new child is made with kind 0, so it is a bit set too.
     */
    public final void ensureChild() {
        if (((NestedLongBits) this.child) == null) {
            this.child = new NestedLongBits(0);
        }
    }

    public final boolean getBit(int index) {
        if (index >= 64) {
            // Reading a high index creates a child when none exists, so a lookup can grow the
            // chain.
            ensureChild();
            return ((NestedLongBits) this.child).getBit(index - 64);
        }
        return (this.bits & (1L << index)) != 0;
    }

    // sums the values once and caches the result in bits
    public final long getTotal() {
        TimeArray timeArray = (TimeArray) this.child;
        long cached = this.bits;
        // The TimeArray constructor sets bits to -1, so the first call computes the sum and later
        // calls return it.
        if (cached != -1L) {
            return cached;
        }
        this.bits = 0L;
        int size = timeArray.size();
        for (int i = 0; i < size; i++) {
            this.bits += timeArray.valueAt(i);
        }
        return this.bits;
    }

    @Override
    public final long getLength() {
        // In the offset-input role, length and position are given relative to the stored offset.
        // The constructor checks that the input is already at or past that offset.
        return ((ExtractorInput) this.child).getLength() - this.bits;
    }

    @Override
    public final long getPosition() {
        return ((ExtractorInput) this.child).getPosition() - this.bits;
    }

    public final void insertBit(int index, boolean value) {
        if (index >= 64) {
            ensureChild();
            ((NestedLongBits) this.child).insertBit(index - 64, value);
            return;
        }
        long current = this.bits;
        // The top bit is saved before the shift pushes it out of this word.
        boolean carry = (Long.MIN_VALUE & current) != 0;
        long lowBits = current & ((1L << index) - 1);
        // Bits below index stay in place and bits at or above it move up one. Example: bits 0b101
        // with insertBit(1, true) gives low 0b1 and high 0b100 shifted to 0b1000, so bits become
        // 0b1001, and setting bit 1 gives 0b1011.
        this.bits = lowBits | ((current & (-(1L << index))) << 1);
        if (value) {
            setBit(index);
        } else {
            clearBit(index);
        }
        // the bit shifted out at the top moves into the child
        if (carry || ((NestedLongBits) this.child) != null) {
            ensureChild();
            ((NestedLongBits) this.child).insertBit(0, carry);
        }
    }

    @Override
    public final long getDuration(long index, long periodDuration) {
        return ((ChunkIndex) this.child).durations[(int) index];
    }

    @Override
    public final long getPeekPosition() {
        return ((ExtractorInput) this.child).getPeekPosition() - this.bits;
    }

    @Override
    public final long getFirstAvailableIndex(long periodDuration, long now) {
        return 0L;
    }

    @Override
    public final void skipFully(int length) {
        ((ExtractorInput) this.child).skipFully(length);
    }

    @Override
    public final long getNextAvailableTime(long periodDuration, long now) {
        // This role never reports a next available time and always returns the same fixed value.
        return -9223372036854775807L;
    }

    @Override
    public final SeekPoints getRange(long index) {
        int position = (int) index;
        ChunkIndex chunkIndex = (ChunkIndex) this.child;
        // A chunk's byte offset and size are read from parallel arrays at the same position.
        return new SeekPoints(chunkIndex.offsets[position], chunkIndex.sizes[position], null);
    }

    public final boolean removeBit(int index) {
        if (index >= 64) {
            ensureChild();
            return ((NestedLongBits) this.child).removeBit(index - 64);
        }
        long mask = 1L << index;
        long current = this.bits;
        boolean wasSet = (current & mask) != 0;
        long cleared = current & (~mask);
        this.bits = cleared;
        long lowMask = mask - 1;
        // Bits below index stay, and bits above move down one. The removed bit was cleared first,
        // so the rotate never wraps a set bit into position 63. Example: bits 0b1011 with
        // removeBit(1) clears to 0b1001, and the high part 0b1000 becomes 0b100, giving 0b101.
        long shifted = (cleared & lowMask) | Long.rotateRight(cleared & (~lowMask), 1);
        this.bits = shifted;
        NestedLongBits nestedLongBits = (NestedLongBits) this.child;
        // The child's lowest bit moves into position 63 here, and the child then shifts down by
        // one. This keeps the chain continuous.
        if (nestedLongBits != null) {
            if (nestedLongBits.getBit(0)) {
                this.bits = Long.MIN_VALUE | shifted;
            }
            ((NestedLongBits) this.child).removeBit(0);
        }
        return wasSet;
    }

    @Override
    public final long getOffset() {
        return this.bits;
    }

    public final void clearAll() {
        this.bits = 0L;
        NestedLongBits nestedLongBits = (NestedLongBits) this.child;
        if (nestedLongBits != null) {
            nestedLongBits.clearAll();
        }
    }

    public final void setBit(int index) {
        if (index >= 64) {
            ensureChild();
            ((NestedLongBits) this.child).setBit(index - 64);
            return;
        }
        this.bits = (1L << index) | this.bits;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                // The chain prints from the highest word to the lowest, with words joined by "xx",
                // so child bits appear left of this word's bits.
                if (((NestedLongBits) this.child) == null) {
                    return Long.toBinaryString(this.bits);
                }
                return ((NestedLongBits) this.child).toString() + "xx" + Long.toBinaryString(this.bits);
            default:
                return super.toString();
        }
    }

    @Override
    public final void notifyListener(Listener listener) {
        ((PlayerHost) this.child).executor.execute(new SampleTask(15, this, listener));
    }

    @Override
    public final void onTimeRangeChanged(TimeRange timeRange) {
    }

    @Override
    public final void onError(Exception exception) {
        switch (this.kind) {
            case 8:
                ((Counter) this.child).value.set(this.bits);
                return;
            default:
                ((Counter) this.child).value.set(this.bits);
                return;
        }
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        ((PlayerHost) this.child).executor.execute(new SizeTask(this, width, height, 6));
    }

    @Override
    public final long getTime(long index) {
        return ((ChunkIndex) this.child).times[(int) index] - this.bits;
    }

    @Override
    public final TimeRange getTimeRange() {
        return TimeRange.DEFAULT;
    }

    @Override
    public final void onPositionChanged(long position, boolean flag) {
        // A position of zero marks the host as having reached the start. The position is stored in
        // bits before the seek task is posted.
        if (position == 0) {
            ((PlayerHost) this.child).startReached = true;
        }
        this.bits = position;
        ((PlayerHost) this.child).executor.execute(new SeekTask(this, position, flag, 1));
    }

    @Override
    public final void onVolumeChanged(float volume) {
        ((PlayerHost) this.child).executor.execute(new VolumeTask(this, volume, 4));
    }

    @Override
    public final boolean peekFullyAllowEnd(byte[] buffer, int offset, int length, boolean allowEnd) {
        return ((ExtractorInput) this.child).peekFullyAllowEnd(buffer, offset, length, allowEnd);
    }

    @Override
    public final void peekFully(int offset, byte[] buffer, int length) {
        ((ExtractorInput) this.child).peekFully(offset, buffer, length);
    }

    @Override
    public final boolean skipFullyAllowEnd(int length, boolean allowEnd) {
        return ((ExtractorInput) this.child).skipFullyAllowEnd(length, allowEnd);
    }

    @Override
    public final boolean readFullyAllowEnd(byte[] buffer, int offset, int length, boolean allowEnd) {
        return ((ExtractorInput) this.child).readFullyAllowEnd(buffer, offset, length, allowEnd);
    }

    public final void putValue(int key, long value) {
        SparseLongArray sparseLongArray = (SparseLongArray) this.child;
        long previous = sparseLongArray.get(key, -9223372036854775807L);
        // Each key keeps its largest value. Lower or equal values for an existing key are ignored,
        // and the sentinel shown is the default when the key is absent.
        if (previous == -9223372036854775807L || value > previous) {
            sparseLongArray.put(key, value);
            // The minimum is only rescanned when the key is new or its old value equalled the
            // cached minimum. Example: with {1:5, 2:8} and bits 5, putValue(1, 9) replaces the
            // minimum, so the rescan gives 8.
            if (previous == -9223372036854775807L || previous == this.bits) {
                String name = IoUtil.NAME;
                if (sparseLongArray.size() != 0) {
                    long min = Long.MAX_VALUE;
                    for (int i = 0; i < sparseLongArray.size(); i++) {
                        min = Math.min(min, sparseLongArray.valueAt(i));
                    }
                    this.bits = min;
                    return;
                }
                Exceptions.emptyCollection();
            }
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        return ((ExtractorInput) this.child).read(buffer, offset, length);
    }

    @Override
    public final void readFully(byte[] buffer, int offset, int length) {
        ((ExtractorInput) this.child).readFully(buffer, offset, length);
    }

    @Override
    public final int peek(int offset, byte[] buffer, int length) {
        return ((ExtractorInput) this.child).peek(offset, buffer, length);
    }

    @Override
    public final int skip(int length) {
        return ((ExtractorInput) this.child).skip(length);
    }

    @Override
    public final void finishTracks() {
        ((ExtractorOutput) this.child).finishTracks();
    }

    @Override
    public final long getIndex(long time, long periodDuration) {
        ChunkIndex chunkIndex = (ChunkIndex) this.child;
        // Shifts the requested time back by the offset, undoing the subtraction in getTime, before
        // finding the floor index in the times array.
        return IoUtil.floorIndex(chunkIndex.times, time + this.bits, true);
    }

    /**
     * Generic constructor that sets child, bits and kind directly.
     */
    public NestedLongBits(Object child, long bits, int kind) {
        this.kind = kind;
        this.child = child;
        this.bits = bits;
    }

    public NestedLongBits(TimeArray timeArray) {
        this.kind = 2;
        this.child = timeArray;
        this.bits = -1L;
    }

    /**
     * Fails the argument check if the input is already before the offset, because relative
     * positions would then be negative.
     */
    public NestedLongBits(ExtractorInput extractorInput, long offset) {
        this.kind = 5;
        this.child = extractorInput;
        Assertions.checkArgument(extractorInput.getPosition() >= offset);
        this.bits = offset;
    }

    /**
     * The player-callback role leaves bits at zero until onPositionChanged stores a position.
     */
    public NestedLongBits(PlayerHost playerHost) {
        this.kind = 4;
        this.child = playerHost;
    }

    /**
     * Takes the same fields as the other generic constructor, in a different argument order.
     */
    public NestedLongBits(long bits, Object child, int kind) {
        this.kind = kind;
        this.bits = bits;
        this.child = child;
    }
}
