/*
 * Mutable state for a pending value: its result, listeners, and ready and failed flags.
 */
package unnamed;

import java.util.ArrayList;

public final class PendingState {
    public Object value;
    public final ArrayList listeners = new ArrayList();
    public boolean isReady = false;
    public boolean isFailed = false;
}
