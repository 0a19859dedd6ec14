package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

/**
 * Defines the segment durations using a timeline or a fixed {@code duration}.
 *
 * <p>Media segment references are defined using an {@code initialization} template URL for the
 * initialization segment and a {@code media} template URL for media segments. The duration of each
 * media segment is explicitly defined in the timeline or is assumed to be of the fixed {@code
 * duration}.
 */
public final class SegmentTemplate extends SegmentListBase {

    public final long endNumber;

    public final UrlTemplate initTemplate;

    public final UrlTemplate mediaTemplate;

    /**
     * An endNumber of -1 marks the last segment number as unknown.
     */
    public SegmentTemplate(
            SeekPoints initialization,
            long timescale,
            long timeOffset,
            long startNumber,
            long endNumber,
            long duration,
            List timeline,
            long availabilityOffset,
            UrlTemplate initTemplate,
            UrlTemplate mediaTemplate,
            long shiftDepth,
            long periodStart) {
        super(initialization, timescale, timeOffset, startNumber, duration, timeline, availabilityOffset, shiftDepth, periodStart);
        this.initTemplate = initTemplate;
        this.mediaTemplate = mediaTemplate;
        this.endNumber = endNumber;
    }

    @Override
    public final SeekPoints getInitialization(Period period) {
        UrlTemplate template = this.initTemplate;
        if (template != null) {
            TrackFormat format = period.b;
            // The init URI is built with number 0 and time 0.
            return new SeekPoints(0, -1L, template.buildUri(0L, format.id, 0L, format.bitrate));
        }
        return this.initialization;
    }

    @Override
    public final long getSegmentCount(long periodDuration) {
        // A timeline's size takes precedence, then an explicit endNumber, then a count derived
        // from duration.
        List list = this.segmentTimeline;
        if (list != null) {
            return list.size();
        }
        long last = this.endNumber;
        if (last != -1) {
            // The range is inclusive: start 1 and end 10 give 10 segments.
            return (last - this.startNumber) + 1;
        }
        // An unknown period duration with neither a timeline nor an endNumber yields -1.
        if (periodDuration != -9223372036854775807L) {
            // BigInteger keeps the products from overflowing a long. A duration of 0 makes the
            // divide throw ArithmeticException.
            BigInteger numerator = BigInteger.valueOf(periodDuration).multiply(BigInteger.valueOf(this.timescale));
            BigInteger denominator = BigInteger.valueOf(this.duration).multiply(BigInteger.valueOf(1000000L));
            RoundingMode mode = RoundingMode.CEILING;
            int sdkInt = PlatformInfo.sdkInt;
            // Rounds up: 10,000,000 × 1000 / (4000 × 1,000,000) = 2.5 gives 3 segments.
            return new BigDecimal(numerator).divide(new BigDecimal(denominator), 0, mode).toBigIntegerExact().longValue();
        }
        return -1L;
    }

    @Override
    public final SeekPoints getSegmentUrl(RepresentationInfo representation, long segmentNumber) {
        long time;
        long first = this.startNumber;
        List list = this.segmentTimeline;
        if (list != null) {
            // The timeline is indexed from startNumber; a number outside the timeline throws
            // IndexOutOfBoundsException.
            time = ((TimelineEntry) list.get((int) (segmentNumber - first))).startTime;
        } else {
            // Without a timeline, start time is linear: start 1, duration 4000, segment 3 gives
            // 8000.
            time = (segmentNumber - first) * this.duration;
        }
        return new SeekPoints(0, -1L, this.mediaTemplate.buildUri(segmentNumber, representation.format.id, time, representation.format.bitrate));
    }
}
