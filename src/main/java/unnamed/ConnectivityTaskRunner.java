/*
 * Runs ConnectivityTask work on the injected background executor, but only when
 * DeviceState.isReady accepts the stored context. fetchIfConnected hands back a PendingResult,
 * while notifyIfConnected starts the work without returning anything.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

public final class ConnectivityTaskRunner implements ReportSource, ReportRegistrar {
    public final Executor backgroundExecutor;
    public final Context context;
    public final SettingsProvider settingsController;
    public final Set subscribers;
    public final LazyValue tokenStore;

    public ConnectivityTaskRunner(Context context, String key, Set subscribers, SettingsProvider settingsController, Executor executor) {
        this.tokenStore = new LazyValue(new IndexedFactory(1, context, key));
        this.subscribers = subscribers;
        this.backgroundExecutor = executor;
        this.settingsController = settingsController;
        this.context = context;
    }

    public final PendingResult fetchIfConnected() {
        if (!DeviceState.isReady(this.context)) {
            // When not ready, the caller gets an already completed result holding an empty string
            // and no task is submitted.
            return TaskUtil.completed("");
        }
        return TaskUtil.submit(new ConnectivityTask(this, 0), this.backgroundExecutor);
    }

    public final void notifyIfConnected() {
        // With no subscribers registered, no background work is started.
        if (this.subscribers.size() <= 0) {
            TaskUtil.completed(null);
        } else if (!DeviceState.isReady(this.context)) {
            TaskUtil.completed(null);
        } else {
            TaskUtil.submit(new ConnectivityTask(this, 1), this.backgroundExecutor);
        }
    }
}
