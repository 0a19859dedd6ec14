/*
 * Wraps a task so that its exceptions are recorded on the future held by a FutureHolder. The
 * holder's future field is read when run executes, not when the wrapper is built. It must be a
 * SettableTaskFuture by then, or the cast fails.
 */
package unnamed;

// Runs a task and reports failures to the held future: kind 0 rethrows, kind 1 swallows,
// any other kind also completes the future on success.
public final class ErrorReportingRunnable implements Runnable {

    public final int kind;
    public final Runnable task;
    public final FutureHolder holder;

    public ErrorReportingRunnable(Runnable runnable, FutureHolder futureHolder, int i) {
        this.kind = i;
        this.task = runnable;
        this.holder = futureHolder;
    }

    @Override
    public final void run() {
        int i = this.kind;
        switch (i) {
            case 0:
                // The exception is recorded before it is rethrown, so the future fails and the
                // caller also sees the exception.
                try{this.task.run();}catch(Exception e){
                    ((SettableTaskFuture) this.holder.future).setException(e);throw e;}
                break;
            case 1:
            // Only Exception is caught here, so an Error escapes without ever reaching the future.
            try {
                this.task.run();
            } catch (Exception e) {
                ((SettableTaskFuture) this.holder.future).setException(e);
            }
            break;
            default:
                {
                    AbstractTaskFuture future = (SettableTaskFuture) this.holder.future;
                    try {
                        this.task.run();
                        // set(null) runs only when the task returned normally; an exception skips
                        // it and goes to setException instead.
                        future.set(null);
                        break;
                    } catch (Exception e2) {
                        future.setException(e2);
                        break;
                    }
                }
        }
    }


}
