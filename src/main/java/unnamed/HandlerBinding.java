package unnamed;

import android.os.Handler;

public final class HandlerBinding implements Releasable {
    public final HostContext host;
    public Listener listener;
    public final Factory factory;
    public boolean released;

    public HandlerBinding(HostContext host, Factory factory) {
        this.host = host;
        this.factory = factory;
    }

    @Override
    public final void release() {
        Handler handler = this.host.handler;
        handler.getClass();
        Handlers.post(handler, new Task(22, this));
    }
}
