/*
 * Immutable value holding eleven video encoder parameters, with a shared DEFAULT instance. equals
 * and hashCode compare and mix every field, and toString prints each one by name.
 */
package unnamed;

public final class VideoEncoderSettings {

    /**
     * DEFAULT sets bitrateMode to 1, iFrameIntervalSeconds to 1.0 and every other field to -1.
     */
    public static final VideoEncoderSettings DEFAULT =
            new VideoEncoderSettings(
                    /* bitrate= */ -1,
                    /* bitrateMode= */ 1,
                    /* profile= */ -1,
                    /* level= */ -1,
                    /* iFrameIntervalSeconds= */ 1.0f,
                    /* operatingRate= */ -1,
                    /* priority= */ -1,
                    /* repeatPreviousFrameIntervalUs= */ -1L,
                    /* maxBFrames= */ -1,
                    /* numNonBidirectionalTemporalLayers= */ -1,
                    /* numBidirectionalTemporalLayers= */ -1);

    public final int bitrate;

    public final int bitrateMode;

    public final int level;

    public final int priority;

    public final int operatingRate;

    public final long repeatPreviousFrameIntervalUs;

    public final int maxBFrames;

    public final int profile;

    public final float iFrameIntervalSeconds;

    public final int numNonBidirectionalTemporalLayers;

    public final int numBidirectionalTemporalLayers;

    /**
     * Parameters are positional and mostly int, and their order differs from the field declaration
     * order. Swapping two of them, for example profile and level, still compiles, so callers must
     * follow this parameter list.
     */
    public VideoEncoderSettings(int bitrate, int bitrateMode, int profile, int level,
                                float iFrameIntervalSeconds, int operatingRate, int priority, long repeatPreviousFrameIntervalUs,
                                int maxBFrames, int numNonBidirectionalTemporalLayers,
                                int numBidirectionalTemporalLayers) {
        this.bitrate = bitrate;
        this.bitrateMode = bitrateMode;
        this.profile = profile;
        this.level = level;
        this.iFrameIntervalSeconds = iFrameIntervalSeconds;
        this.operatingRate = operatingRate;
        this.priority = priority;
        this.repeatPreviousFrameIntervalUs = repeatPreviousFrameIntervalUs;
        this.maxBFrames = maxBFrames;
        this.numNonBidirectionalTemporalLayers = numNonBidirectionalTemporalLayers;
        this.numBidirectionalTemporalLayers = numBidirectionalTemporalLayers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Returns false for null or for any non-VideoEncoderSettings object; because the class is
        // final, no subclass can be compared.
        if (!(o instanceof VideoEncoderSettings)) {
            return false;
        }
        VideoEncoderSettings that = (VideoEncoderSettings) o;
        // Two settings are equal only if all eleven fields match.
        return this.bitrate == that.bitrate
                && this.bitrateMode == that.bitrateMode
                && this.profile == that.profile
                && this.level == that.level
                && this.iFrameIntervalSeconds == that.iFrameIntervalSeconds
                && this.operatingRate == that.operatingRate
                && this.priority == that.priority
                && this.repeatPreviousFrameIntervalUs == that.repeatPreviousFrameIntervalUs
                && this.maxBFrames == that.maxBFrames
                && this.numNonBidirectionalTemporalLayers == that.numNonBidirectionalTemporalLayers
                && this.numBidirectionalTemporalLayers == that.numBidirectionalTemporalLayers;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds one field, in constructor order.
        // int overflow wraps, which is acceptable for a hash.
        int result = 7;
        result = 31 * result + bitrate;
        result = 31 * result + bitrateMode;
        result = 31 * result + profile;
        result = 31 * result + level;
        // The float is hashed by its bit pattern; for example, 1.0f contributes 0x3F800000, which
        // is 1065353216.
        result = 31 * result + Float.floatToIntBits(iFrameIntervalSeconds);
        result = 31 * result + operatingRate;
        result = 31 * result + priority;
        // The long's high and low halves are XORed into one int. For the default -1L this gives
        // 0xFFFFFFFF00000000, which casts to 0, so the field contributes 0.
        result = 31 * result + (int) (repeatPreviousFrameIntervalUs ^ (repeatPreviousFrameIntervalUs >>> 32));
        result = 31 * result + maxBFrames;
        result = 31 * result + numNonBidirectionalTemporalLayers;
        result = 31 * result + numBidirectionalTemporalLayers;
        return result;
    }

    @Override
    public String toString() {
        // Fields are printed in constructor parameter order, not in declaration order.
        return "VideoEncoderSettings{"
                + "bitrate="
                + bitrate
                + ", bitrateMode="
                + bitrateMode
                + ", profile="
                + profile
                + ", level="
                + level
                + ", iFrameIntervalSeconds="
                + iFrameIntervalSeconds
                + ", operatingRate="
                + operatingRate
                + ", priority="
                + priority
                + ", repeatPreviousFrameIntervalUs="
                + repeatPreviousFrameIntervalUs
                + ", maxBFrames="
                + maxBFrames
                + ", numNonBidirectionalTemporalLayers="
                + numNonBidirectionalTemporalLayers
                + ", numBidirectionalTemporalLayers="
                + numBidirectionalTemporalLayers
                + '}';
    }
}
