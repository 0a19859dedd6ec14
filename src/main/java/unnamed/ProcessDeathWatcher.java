/*
 * Records a remote caller's name, uid and pid and, when that caller's binder dies, posts a
 * DispatchRunnable to the owner's handler. The handling then runs on the handler's thread instead
 * of the binder thread that calls binderDied.
 */
package unnamed;

import android.os.IBinder;

import java.util.HashMap;

public final class ProcessDeathWatcher implements IBinder.DeathRecipient {
    public final SessionHost owner;

    /**
     * Created empty here; nothing in this class adds to it.
     */
    public final HashMap callbacks;

    public final int pid;

    public final String name;

    public final RemoteCallerInfo descriptor;

    public final int uid;

    public final CallerCallback listener;

    public ProcessDeathWatcher(SessionHost owner, String name, int uid, int pid, CallerCallback listener) {
        this.owner = owner;
        this.callbacks = new HashMap();
        this.name = name;
        this.uid = uid;
        this.pid = pid;
        this.descriptor = new RemoteCallerInfo(name, uid, pid);
        this.listener = listener;
    }

    @Override
    public final void binderDied() {
        owner.handler.post(new DispatchRunnable(25, this));
    }
}
