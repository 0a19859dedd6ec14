/*
 * Exposes a value directly, as a stream, and through a suspending wait.
 */
package unnamed;

public interface SuspendableValue extends ValueProvider {

    Object awaitValue(ContinuationHandle continuation);

    ValueStream getFlow();

    Object getValue();
}
