/*
 * A scheduled view operation on one view id. Kind 0 applies args as a view update. Any other kind
 * dispatches args as a command, both through the given ViewOperations.
 */
package unnamed;

import com.facebook.react.bridge.ReadableMap;

public final class ViewCommand extends ScheduledAction {
    public final int kind;
    public final int viewId;
    public final ReadableMap args;

    public ViewCommand(ReadableMap readableMap, int viewId, int kind) {
        this.kind = kind;
        this.viewId = viewId;
        this.args = readableMap;
    }

    @Override
    public final void execute(ViewOperations operations) {
        switch (this.kind) {
            case 0:
                operations.updateView(this.viewId, this.args);
                return;
            default:
                operations.dispatchCommand(this.viewId, this.args);
                return;
        }
    }
}
