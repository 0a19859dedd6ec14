/*
 * Declares start and stop hooks for a component, plus bind and unbind callbacks for individual
 * items.
 */
package unnamed;

public interface ComponentLifecycle {
    void start();

    void bind(ComponentItem item);

    void unbind(ComponentItem item);

    void stop();
}
