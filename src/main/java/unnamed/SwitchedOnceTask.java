/*
 * One-shot switch over a Latch. trySet moves the latch from 0 to 1 with compareAndSet, so only the
 * first caller gets true and runs the follow-up, and every later call returns false. The follow-up
 * depends on the constructor. With a SwitchTarget it calls onSet(null). With a TaskScope it
 * decrements the scope's pending count under its lock and launches the scope's job once the count
 * reaches zero, unless the scope is cancelled.
 */
package unnamed;

public final class SwitchedOnceTask {
    public final Latch latch;
    public final Object owner;
    public final int mode;

    public SwitchedOnceTask(SwitchTarget onSet) {
        this.mode = 0;
        this.owner = onSet;
        this.latch = LatchFactory.create(false);
    }

    public final boolean isSet() {
        switch (this.mode) {
            case 0:
                return this.latch.get();
            default:
                return this.latch.get();
        }
    }

    public final boolean trySet() {
        boolean switched;
        int mode = this.mode;
        Object owner = this.owner;
        switch (mode) {
            case 0:
                switched = Latch.STATE.compareAndSet(this.latch, 0, 1);
                if (switched) {
                    ((SwitchTarget) owner).onSet(null);
                }
                break;
            default:
                switched = Latch.STATE.compareAndSet(this.latch, 0, 1);
                if (switched) {
                    TaskScope taskScope = (TaskScope) owner;
                    synchronized (taskScope.lock) {
                        // For example, with pending at 3, the third separate task to switch brings
                        // the count to 0 and starts the job.
                        if (--taskScope.pending == 0 && !taskScope.cancelled) {
                            taskScope.job = DispatchUtil.launch(taskScope.scope, null, null, new ScopedBlock(taskScope, null, 24), 3);
                        }
                    }
                }
                break;
        }
        return switched;
    }

    public SwitchedOnceTask(TaskScope owner) {
        this.mode = 1;
        this.owner = owner;
        this.latch = LatchFactory.create(false);
    }
}
