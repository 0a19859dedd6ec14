/*
 * Runs as a two-stage task: mode 0 re-submits itself as mode 1 to ExecutorHolder.executor(), and
 * any other mode calls the owner's finish() unless its done flag is already set.
 */
package unnamed;

public final class DispatchTask implements Runnable {
    public final int mode;
    public final TaskOwner owner;

    public DispatchTask(TaskOwner owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ExecutorHolder.executor().execute(new DispatchTask(this.owner, 1));
                break;
            default:
                if (!this.owner.done)
                    this.owner.finish();
                break;
        }
    }
}
