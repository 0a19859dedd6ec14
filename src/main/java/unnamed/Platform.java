/*
 * Enum constants that carry a display label, which toString returns in place of the constant name.
 */
package unnamed;

public enum Platform {
    JS("JS"),
    NATIVE("Native");

    public final String label;

    Platform(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
