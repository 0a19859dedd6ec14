package unnamed;

import java.util.List;

public final class SequenceInfo {

    /**
     * Base 36 of 0 and 1 gives the single characters "0" and "1".
     */
    public static final String ZERO_KEY = Integer.toString(0, 36);

    public static final String ONE_KEY = Integer.toString(1, 36);

    public static final MappedOrdering comparator =
            new MappedOrdering(new KeyFunction(1), NaturalOrder.INSTANCE);

    /** An instance with no items and a zero timestamp. */
    public static final SequenceInfo EMPTY =
            new SequenceInfo(/* Start timestamp= */0,
                             CueTypes.EMPTY);

    /** The items, sorted by {@link #comparator}. */
    public final CueTypes items;

    public final long timestampMs;

    /**
     * Creates a new instance.
     *
     * @param timestampMs The timestamp.
     * @param items       The items to sort and store.
     */
    public SequenceInfo(long timestampMs, List items) {
        // The order comes from comparator, which maps each item through KeyFunction(1) and
        // compares the results in natural order.
        this.items = CueGroupHolder.sortedCopyOf(items, comparator);
        this.timestampMs = timestampMs;
    }
}
