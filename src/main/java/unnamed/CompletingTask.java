/*
 * Unless a shared cancellation flag is set, this runnable invokes an action and passes its value
 * to a result sink. Any Throwable from the action goes to the sink instead. Both switch branches
 * do the same work, so the kind value does not change behavior.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompletingTask implements Runnable {

    public final int kind;
    public final AtomicBoolean cancelled;
    public final ResultSink sink;
    public final Invokable action;

    public CompletingTask(AtomicBoolean atomicBoolean, ResultSink resultSink, Invokable invokable, int i) {
        this.kind = i;
        this.cancelled = atomicBoolean;
        this.sink = resultSink;
        this.action = invokable;
    }

    @Override
    public final void run() {

        int i = this.kind;
        AtomicBoolean atomicBoolean = this.cancelled;
        switch (i) {
            case 0:
                // The flag is checked only once, before the invoke, so setting it later does not
                // stop an action that is already running.
                if(!atomicBoolean.get())try{this.sink.resolve(this.action.invoke());}catch(Throwable th){this.sink.reject(th);}

                break;
            default:
            if(!atomicBoolean.get()){try {this.sink.resolve(this.action.invoke());
            } catch (Throwable throwable) {
                this.sink.reject(throwable);
                }

                }

                break;
        }


    }





}
