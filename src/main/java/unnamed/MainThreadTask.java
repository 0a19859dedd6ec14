package unnamed;

/** Tells JS that the watch link's flags changed, with the new status. */
public final class MainThreadTask implements Runnable {
    public final int kind;

    public MainThreadTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        WatchFaceBridge.postEvent("onWatchState", WatchFaceBridge.getStatus());
    }
}
