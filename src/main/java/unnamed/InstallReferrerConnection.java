/*
 * Tracks the install referrer service connection. On connect it stores a proxy for the binder on
 * the client, sets its state to 2 and reports setup finished with 0. On disconnect it clears the
 * proxy, sets state 0 and settles the listener's pending result with null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InstallReferrerConnection implements ServiceConnection {
    public final qib client;
    public final ReferrerStateListener listener;

    public InstallReferrerConnection(qib client, ReferrerStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        pgb.a("Install Referrer service connected.");
        int i = sx3.g;
        tx3 proxy = null;
        if (service != null) {
            // An in-process binder already implementing tx3 is used directly; any other is wrapped
            // in rx3, and a null binder leaves the proxy null.
            IInterface queried = service.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (queried instanceof tx3) {
                proxy = (tx3) queried;
            } else {
                proxy = new rx3(service);
            }
        }
        this.client.y = proxy;
        this.client.r = 2;
        this.listener.onSetupFinished(0);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        pgb.b("Install Referrer service disconnected.");
        this.client.y = null;
        this.client.r = 0;
        ReferrerStateListener listener = this.listener;
        ReferrerResults.settle((AtomicBoolean) listener.resolved, (ln6) listener.promise, (qib) listener.client, null);
    }
}
