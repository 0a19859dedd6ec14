/*
 * Holds a seek table for one stream of either of two track types and answers time lookups. The
 * constructor rejects other track types. It also packs a tag from the stream number and computes
 * the duration per block from the header's length, scale and rate. Offsets and block indices sit
 * in parallel arrays that are read up to writeIndex. seekPointsFor turns a time into a block
 * index, binary-searches the indices and returns the seek points around it.
 */
package unnamed;

import java.math.RoundingMode;
import java.util.Arrays;

public final class SeekIndex {

    public int pendingCount;
    public int readIndex;
    public int lastSeekIndex;
    public int expandSeekIndex;
    public int writeIndex;
    public final StreamHeader header;
    public final int packedHeader;
    public final long durationPerBlock;
    public final TrackOutput source;
    public final int frameSize;
    public long lastTimeUs;
    public long[] offsets;
    public int[] timesUs;
    public int sampleRate;

    public SeekIndex(int i, StreamHeader streamHeader, TrackOutput trackOutput) {
        boolean supported;
        int length = streamHeader.length;
        this.header = streamHeader;
        int trackType = streamHeader.trackType();
        if (trackType == 1 || trackType == 2) {
            supported = true;
        } else {
            supported = false;
        }
        Preconditions.checkArgument(supported);
        int typeTag = trackType == 2 ? 1667497984 : 1651965952;
        // two ASCII digits of the stream number, the tens digit in the low byte
        int digits = (((i % 10) + 48) << 8) | ((i / 10) + 48);
        // Both tag constants have zero low 16 bits, so the OR puts the two digit bytes there.
        // Example: stream 3 gives 0x3300 | 0x30 = 0x3330.
        this.packedHeader = typeTag | digits;
        this.durationPerBlock = Handlers.scaleLargeValue(length, streamHeader.scale * 1000000L, streamHeader.rate, RoundingMode.DOWN);
        source = trackOutput;
        // Only track type 2 gets a frame tag; every other track type is marked with -1.
        frameSize = trackType == 2 ? digits | 0x62640000 : -1;
        lastTimeUs = -1L;
        this.offsets = new long[512];
        this.timesUs = new int[512];
        this.sampleRate = length;
    }

    public final SeekPoint getSeekPoint(int i) {
        // Block time is timesUs[i] times durationPerBlock/sampleRate, and that division runs
        // first, dropping its remainder. Example: 1,000,000 over 3 gives 333,333 per unit.
        return new SeekPoint(((this.durationPerBlock / this.sampleRate) * ((long) this.timesUs[i])), this.offsets[i]);
    }

    public final ValuePair seekPointsFor(long j) {
        if (this.writeIndex == 0) {
            // With no entries, both points sit at time 0 with lastTimeUs as the position, which
            // the constructor sets to -1.
            SeekPoint seekPoint = new SeekPoint(0L, lastTimeUs);
            return new ValuePair(seekPoint, seekPoint);
        }
        // Uses the same truncated per-unit step as getSeekPoint, so the time maps to a unit count
        // at or below it.
        int target = (int) (j / (this.durationPerBlock / this.sampleRate));
        // The copy limits the search to the first writeIndex entries.
        int index = Handlers.binarySearchFloor(Arrays.copyOf(this.timesUs, this.writeIndex), target, true, true);
        // An exact hit returns one point twice. Otherwise the floor point is paired with the next
        // entry if there is one, or else with itself.
        if (this.timesUs[index] == target) {
            SeekPoint seekPoint = getSeekPoint(index);
            return new ValuePair(seekPoint, seekPoint);
        }
        SeekPoint seekPoint2 = getSeekPoint(index);
        int i = index + 1;
        if (i < this.writeIndex) {
            return new ValuePair(seekPoint2, getSeekPoint(i));
        }
        return new ValuePair(seekPoint2, seekPoint2);
    }
}
