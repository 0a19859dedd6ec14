/*
 * Final array pool that uses BaseArrayPool's behaviour unchanged.
 */
package unnamed;

public final class DefaultArrayPool extends BaseArrayPool {
}
