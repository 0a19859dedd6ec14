/*
 * Consumer whose behavior is fixed by type. Type 0 passes a RequestResult to host.onResult. Type 1
 * does the same and then stores the result in the pendingRequest slot of the host's pendingHolder.
 * Any other type treats the input as a StatusUpdate.
 */
package unnamed;

import androidx.core.util.Consumer;

public final class ResultCallback3 implements Consumer {
    public final int type;
    public final RequestHost host;

    public ResultCallback3(RequestHost requestHost, int i) {
        this.type = i;
        this.host = requestHost;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                this.host.onResult((RequestResult) obj);
                break;
            case 1:
                RequestResult result = (RequestResult) obj;
                RequestHost requestHost = this.host;
                // onResult runs before the state check, so the host sees the result even if the
                // check then fails.
                requestHost.onResult(result);
                TypeArgument typeArgument = (TypeArgument) requestHost.pendingHolder;
                // The slot must be empty; a second type-1 result before it is cleared fails this
                // check.
                Preconditions2.checkState("Pending request should be null", (RequestResult) typeArgument.pendingRequest == null);
                typeArgument.pendingRequest = result;
                break;
            default:
                this.host.onUpdate((StatusUpdate) obj);
                break;
        }
    }
}
