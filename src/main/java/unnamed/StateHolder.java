/*
 * Interface for objects that supply a StateValue through getSource.
 */
package unnamed;

public interface StateHolder {
    StateValue getSource();
}
