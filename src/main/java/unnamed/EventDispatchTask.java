/*
 * Holds an event name and its parameters so that their delivery can be queued as a Runnable.
 */
package unnamed;

import java.util.Map;

/** Delivers one watch event to the module, on the main thread. */
public final class EventDispatchTask implements Runnable {
    public final int kind;
    public final String event;
    public final Map params;

    public EventDispatchTask(int kind, String event, Map params) {
        this.kind = kind;
        this.event = event;
        this.params = params;
    }

    @Override
    public final void run() {
        WatchBridgeModule module = WatchFaceBridge.bridgeListener;
        // The module is read when the task runs; if none is registered then, the event is dropped.
        if (module != null) {
            module.sendEvent(event, params);
        }
    }
}
