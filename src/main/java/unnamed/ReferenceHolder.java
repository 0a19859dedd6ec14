/*
 * Holds one mutable ShaderFactory reference in the public field target, null until set.
 */
package unnamed;

public final class ReferenceHolder {
    public ShaderFactory target;
}
