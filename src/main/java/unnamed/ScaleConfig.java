/*
 * Mutable holder of a scale factor, which defaults to 1.0, and an untyped map of values.
 */
package unnamed;

import java.util.HashMap;

public final class ScaleConfig {
    public double scale = 1.0d;
    public final HashMap values = new HashMap<>();
}
