/*
 * Declares one conversion of an arbitrary value into a `TransformResult`.
 */
package unnamed;

public interface Transformer {
   TransformResult transform(Object value);
}
