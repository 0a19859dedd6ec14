/*
 * Singleton event filter: any two AllEventsFilter instances are equal and share one fixed hash
 * code, which keeps equals and hashCode consistent.
 */
package unnamed;

public final class AllEventsFilter extends EventFilter {
    public static final AllEventsFilter INSTANCE = new AllEventsFilter();

    @Override
    public final boolean equals(Object o) {
        return this == o || (o instanceof AllEventsFilter);
    }

    @Override
    public final int hashCode() {
        return 728698842;
    }

    @Override
    public final String toString() {
        return "AllEventsFilter";
    }
}
