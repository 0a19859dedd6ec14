/*
 * Seek table over a run of fixed-size blocks. The bytes after dataStart are split into frameCount
 * blocks of format.blockSize. Frame times come from the frame index, the bitrate and
 * format.frameRateHz. getSeekPoints inverts that time formula to pick a frame, then maps the frame
 * back to a time and a byte offset.
 */
package unnamed;

import java.math.RoundingMode;

public final class BlockSeekMap implements SeekTable {
    public final BlockFormat format;
    public final int bitrate;
    public final long dataStart;
    public final long frameCount;
    public final long durationUs;

    public BlockSeekMap(BlockFormat format, int bitrate, long dataStart, long dataEnd) {
        this.format = format;
        this.bitrate = bitrate;
        this.dataStart = dataStart;
        // Integer division drops any trailing partial block.
        this.frameCount = (dataEnd - dataStart) / format.blockSize;
        this.durationUs = getTimeUsForFrame(frameCount);
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final SeekPointPair getSeekPoints(long timeUs) {
        BlockFormat format = this.format;
        // Example: frameRateHz 1000, bitrate 20 and timeUs 50000 give 50,000,000 / 20,000,000 =
        // frame 2, at time 40000. Since 40000 < 50000 and frame 2 is not the last, frame 3 at
        // 60000 becomes the second point.
        long approxFrame = format.frameRateHz * timeUs / (bitrate * 1000000L);
        long frameIndex = MathUtil.clamp(approxFrame, 0L, frameCount - 1);
        int frameSize = format.blockSize;
        long dataStart = this.dataStart;
        long timeUs1 = getTimeUsForFrame(frameIndex);
        SeekPosition seekPoint1 = new SeekPosition(timeUs1, (frameIndex * frameSize) + dataStart);
        if (timeUs1 < timeUs && frameIndex != frameCount - 1) {
            long nextFrame = frameIndex + 1;
            long nextTimeUs = getTimeUsForFrame(nextFrame);
            SeekPosition seekPoint2 = new SeekPosition(nextTimeUs, (nextFrame * frameSize) + dataStart);
            return new SeekPointPair(seekPoint1, seekPoint2);
        } else {
            return new SeekPointPair(seekPoint1, seekPoint1);
        }
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    public final long getTimeUsForFrame(long frameIndex) {
        return MathUtil.scale(frameIndex * this.bitrate, 1000000L, this.format.frameRateHz, RoundingMode.DOWN);
    }
}
