/*
 * Provides two entry points that wrap a task in an AsyncJob and start it through FileStore.launch.
 * One binds the job to a serial executor and a message; the other binds it to a scope owner on the
 * default dispatcher.
 */
package unnamed;

import androidx.work.impl.utils.taskexecutor.SerialExecutor;

import kotlin.jvm.functions.Function2;

public abstract class Coroutines {

    public static final AsyncResult asyncOnExecutor(SerialExecutor dispatcher, String message, Invokable task) {
        // getClass acts as a null check, so a null argument fails before any job is built.
        dispatcher.getClass();
        return FileStore.launch(new AsyncJob(7, dispatcher, task, message));
    }

    public static AsyncResult asyncInScope(ScopeOwner scopeOwner, Function2 block) {
        scopeOwner.getClass();
        return FileStore.launch(new AsyncJob(scopeOwner, DispatcherKind.DEFAULT, block, 6));
    }

}
