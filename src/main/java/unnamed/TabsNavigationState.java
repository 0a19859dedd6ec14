/*
 * An immutable tab selection made of a screen key and a provenance number, with a shared EMPTY
 * instance.
 */
package unnamed;

public final class TabsNavigationState {
    /**
     * EMPTY uses an empty key and Integer.MIN_VALUE. isEmpty checks identity, so a separately
     * built instance with the same values is not empty, yet equals still reports it equal to
     * EMPTY.
     */
    public static final TabsNavigationState EMPTY = new TabsNavigationState("", Integer.MIN_VALUE);
    public final String selectedScreenKey;
    public final int provenance;

    public TabsNavigationState(String selectedScreenKey, int provenance) {
        // getClass fails fast on a null key.
        selectedScreenKey.getClass();
        this.selectedScreenKey = selectedScreenKey;
        this.provenance = provenance;
    }

    public final boolean isEmpty() {
        return this == EMPTY;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TabsNavigationState)) {
            return false;
        }
        TabsNavigationState other = (TabsNavigationState) obj;
        if (!java.util.Objects.equals(this.selectedScreenKey, other.selectedScreenKey)) {
            return false;
        }
        return this.provenance == other.provenance;
    }

    @Override
    public final int hashCode() {
        // This is the same weighting as 31 times the key hash plus provenance, and it covers the
        // same fields that equals compares.
        return Integer.hashCode(this.provenance) + (this.selectedScreenKey.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "TabsNavigationState(selectedScreenKey=" + this.selectedScreenKey
                + ", provenance=" + this.provenance + ")";
    }
}
