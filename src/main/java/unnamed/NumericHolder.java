/*
 * An abstract Number subtype that adds no members of its own.
 */
package unnamed;

public abstract class NumericHolder extends Number {
}
