/*
 * Bundles one primary and one secondary client as two final references.
 */
package unnamed;

public final class ClientPair {
    public final PrimaryClient primary;
    public final SecondaryClient secondary;

    public ClientPair(PrimaryClient primary, SecondaryClient secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
