/*
 * A callback that receives event data and an int on each event.
 */
package unnamed;

public interface StatusCallback {
    void onEvent(EventData eventData, int i);
}
