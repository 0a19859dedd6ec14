package unnamed;

/** How well a vault item fits the app or site asking: a lower rank is a closer fit. */
public final class ItemMatch implements Comparable<ItemMatch> {
    /** The item names the same host or package. */
    public static final int EXACT = 0;
    /** The item's host and the site's host share their base domain. */
    public static final int DOMAIN = 1;

    public final int rank;

    public ItemMatch(int rank) {
        this.rank = rank;
    }

    @Override
    public int compareTo(ItemMatch other) {
        return Integer.compare(rank, other.rank);
    }
}
