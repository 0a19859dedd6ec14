/*
 * Combines the running state of several children into one state and reports it to a single
 * listener. The constructor wraps each ChildSpec from the source in a ChildHandle that calls back
 * into this object, and it records whether any handle is already running. Each child start or stop
 * re-checks the combined state, and the listener hears about it only when that state flips.
 * Finish, error and complete calls go straight to the listener, and close closes every handle.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class CompositeListener implements Startable, ChildListener, Closeable {
    public final ArrayList<ChildHandle> children;
    public final ChildListener listener;
    public boolean running;

    public CompositeListener(ChildrenSource lifecycle, ChildListener listener) {
        this.listener = listener;
        Iterable children = (ArrayList) lifecycle.children;
        ArrayList arrayList = new ArrayList(CollectionHelper.sizeOrDefault(children, 10));
        Iterator it = children.iterator();
        while (it.hasNext()) {
            // A null spec is rejected with NullPointerException before any handle is built for it.
            arrayList.add(new ChildHandle(Objects.requireNonNull((ChildSpec) it.next()), this));
        }
        this.children = arrayList;
        boolean z = false;
        if (!arrayList.isEmpty()) {
            Iterator<ChildHandle> it2 = this.children.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                if (it2.next().running) {
                    z = true;
                    break;
                }
            }
        }
        // The stored state starts as the state at construction rather than false, so the first
        // child event is compared against the real starting state.
        this.running = z;
    }

    @Override
    public void onStarted() {
        updateRunningState();
    }

    @Override
    public void onStopped() {
        updateRunningState();
    }

    // Notifies the listener only when the combined running state of the children flips.
    public final void updateRunningState() {
        // For example, if the stored state is false and one child is now running, the listener
        // gets onStarted once; a second start while a child is still running changes nothing.
        if (this.running != isRunning()) {
            if (!this.running && isRunning()) {
                this.listener.onStarted();
            } else if (this.running && !isRunning()) {
                this.listener.onStopped();
            }
            this.running = isRunning();
        }
    }

    @Override
    public void onFinished() {
        this.listener.onFinished();
    }

    @Override
    public void onError(Error error) {
        this.listener.onError(error);
    }

    @Override
    public void onComplete() {
        this.listener.onComplete();
    }

    @Override
    public boolean isRunning() {
        ArrayList<ChildHandle> arrayList = this.children;
        if (arrayList != null && arrayList.isEmpty()) {
            return false;
        }
        Iterator<ChildHandle> it = arrayList.iterator();
        while (it.hasNext()) {
            if (it.next().running) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        Iterator<ChildHandle> it = this.children.iterator();
        while (it.hasNext()) {
            it.next().close();
        }
    }
}
