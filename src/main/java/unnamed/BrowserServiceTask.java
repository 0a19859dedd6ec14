/*
 * Runs one of three deferred jobs, picked by the constructor that built it: adding a media-browser
 * subscription for a client, answering a custom action from a client, or running a callable on an
 * ML task runner with cancellation checks. All three reuse the same five Object fields, each
 * constructor storing its arguments in different slots, and run() casts them back according to
 * type. The first two jobs look up the caller's ClientConnection by its messenger binder. They set
 * the service's currentConnection only around the client-facing call and clear it afterwards.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class BrowserServiceTask implements Runnable {
    /**
     * 0 means a subscription, 1 a custom action, and anything else an ML task; it is fixed by the
     * constructor and read by run().
     */
    public final int type;
    public final Object owner;
    public final Object source;
    public final Object data;
    public final Object extra;
    public final Object argument;

    public BrowserServiceTask(ServiceBinder serviceBinder, MessengerCallbacks callbacks, String parentId, IBinder token, Bundle options) {
        this.type = 0;
        this.owner = serviceBinder;
        this.source = callbacks;
        this.data = parentId;
        this.extra = token;
        this.argument = options;
    }

    public BrowserServiceTask(ServiceBinder serviceBinder, MessengerCallbacks callbacks, String action, Bundle extras, ResultCallback resultCallback) {
        this.type = 1;
        this.owner = serviceBinder;
        this.source = callbacks;
        this.data = action;
        this.argument = extras;
        this.extra = resultCallback;
    }

    /**
     * In this form, owner holds the result sink rather than a service binder.
     */
    public BrowserServiceTask(MlTaskRunner runner, CancellationHolder holder, CancelCallback cancelCallback, Callable callable, ResultSink sink) {
        this.type = 2;
        this.source = runner;
        this.data = holder;
        this.extra = cancelCallback;
        this.argument = callable;
        this.owner = sink;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                IBinder binder = ((Messenger) ((MessengerCallbacks) this.source).messenger).getBinder();
                ServiceBinder serviceBinder = (ServiceBinder) this.owner;
                // Connections are keyed by the client messenger's binder, so a client that isn't
                // registered is only logged.
                ClientConnection connection = (ClientConnection) ((BrowserService) serviceBinder.service).connections.get(binder);
                if (connection == null) {
                    LogUtil.warn("MBServiceCompat", "addSubscription for callback that isn't registered id=" + (String) this.data);
                    return;
                }
                HashMap subscriptions = connection.subscriptions;
                BrowserService service = (BrowserService) serviceBinder.service;
                String parentId = (String) this.data;
                IBinder token = (IBinder) this.extra;
                Bundle options = (Bundle) this.argument;
                // Subscriptions are grouped per parent id, and each entry pairs a subscriber token
                // with the options it subscribed with.
                List entries = (List) subscriptions.get(parentId);
                if (entries == null) {
                    entries = new ArrayList<>();
                }
                // Skip if this token is already subscribed with the same paging options.
                for (ObjectPair entry : (List<ObjectPair>) entries) {
                    // Only entries with the same token count. A duplicate is the same bundle, two
                    // null bundles, a null bundle against one with neither PAGE nor PAGE_SIZE, or
                    // two bundles whose PAGE and PAGE_SIZE both match, with -1 standing for a
                    // missing key. For example, an existing PAGE 0 and PAGE_SIZE 20 against a new
                    // PAGE 1 and PAGE_SIZE 20 adds a second entry.
                    if (token == entry.first) {
                        BaseBundle existing = (Bundle) entry.second;
                        if (options == existing) {
                            return;
                        }
                        if (options == null) {
                            if (existing.getInt("android.media.browse.extra.PAGE", -1) == -1
                                    && existing.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1) {
                                return;
                            }
                        } else if (existing == null
                                ? options.getInt("android.media.browse.extra.PAGE", -1) == -1
                                && options.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
                                : options.getInt("android.media.browse.extra.PAGE", -1)
                                == existing.getInt("android.media.browse.extra.PAGE", -1)
                                && options.getInt("android.media.browse.extra.PAGE_SIZE", -1)
                                == existing.getInt("android.media.browse.extra.PAGE_SIZE", -1)) {
                            return;
                        }
                    }
                }
                entries.add(new ObjectPair(token, options));
                // Putting the list back is needed when it was created above; for a list that
                // already existed, it stores the same list again.
                subscriptions.put(parentId, entries);
                LoadChildrenResult result = new LoadChildrenResult(service, parentId, connection, parentId, options);
                // The dispatch runs with this client as the service's current connection, and it
                // is cleared straight after.
                service.currentConnection = connection;
                if (options == null) {
                    result.dispatch();
                } else {
                    // Paged requests are marked with flag 1 before dispatch; unpaged ones keep
                    // whatever flag LoadChildrenResult was built with.
                    result.flags = 1;
                    result.dispatch();
                }
                service.currentConnection = null;
                // The result must be finished by the time dispatch returns; otherwise
                // StateChecks.fail is called with the client's package and the parent id.
                if (result.finished) {
                    service.currentConnection = null;
                    return;
                }
                StateChecks.fail(TextJoin.appendAll(new StringBuilder("onLoadChildren must call detach() or sendResult() before returning for package="),
                        connection.packageName, " id=", parentId));
                return;
            }
            case 1:
                ServiceBinder serviceBinder = (ServiceBinder) this.owner;
                MessengerCallbacks callbacks = (MessengerCallbacks) this.source;
                String action = (String) this.data;
                Bundle extras = (Bundle) this.argument;
                ResultCallback resultCallback = (ResultCallback) this.extra;
                Messenger messenger = (Messenger) callbacks.messenger;
                ClientConnection connection = (ClientConnection) ((BrowserService) serviceBinder.service).connections.get(messenger.getBinder());
                if (connection == null) {
                    LogUtil.warn("MBServiceCompat", "sendCustomAction for callback that isn't registered action=" + action + ", extras=" + extras);
                    return;
                }
                BrowserService service = (BrowserService) serviceBinder.service;
                service.currentConnection = connection;
                if (extras == null) {
                    Bundle emptyExtras = Bundle.EMPTY;
                }
                // The result callback is sent -1 with a null bundle while this client is the
                // current connection.
                resultCallback.send(-1, null);
                service.currentConnection = null;
                return;
            default:
                MlTaskRunner runner = (MlTaskRunner) this.source;
                CancellationHolder holder = (CancellationHolder) this.data;
                CancelCallback cancelCallback = (CancelCallback) this.extra;
                Callable callable = (Callable) this.argument;
                ResultSink sink = (ResultSink) this.owner;
                // Cancellation is checked before setup, again after setup, and once more after the
                // callable returns or fails. A task cancelled at any of these points reports only
                // onCancelled and never reaches the sink.
                if (((CancelSignal) holder.signal).isCancelled()) {
                    cancelCallback.onCancelled();
                    return;
                }
                try {
                    Object result;
                    try {
                        // The session is created on first use through sessionFactory, and
                        // initialized is set afterwards so later tasks skip creation.
                        if (!runner.initialized.get()) {
                            synchronized (runner) {
                                runner.session = runner.sessionFactory.create();
                            }
                            runner.initialized.set(true);
                        }
                        if (((CancelSignal) holder.signal).isCancelled()) {
                            cancelCallback.onCancelled();
                            return;
                        }
                        result = callable.call();
                    } catch (RuntimeException e) {
                        // Runtime failures from setup or from the callable are wrapped with a
                        // fixed message before the outer handler passes them on.
                        throw new TaskExecutionException("Internal error has occurred when executing ML Kit tasks", e);
                    }
                    if (!((CancelSignal) holder.signal).isCancelled()) {
                        sink.setResult(result);
                        return;
                    } else {
                        cancelCallback.onCancelled();
                        return;
                    }
                } catch (Exception error) {
                    // An exception reaching here goes to sink.setError, unless the task was
                    // cancelled in the meantime.
                    if (((CancelSignal) holder.signal).isCancelled()) {
                        cancelCallback.onCancelled();
                        return;
                    } else {
                        sink.setError(error);
                        return;
                    }
                }
        }
    }
}
