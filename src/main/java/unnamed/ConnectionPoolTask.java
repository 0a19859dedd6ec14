/*
 * Deferred task with two behaviors chosen by selector. Selector 0 treats value as a ConnectionPool
 * and builds a timeout report naming the reader or writer side. The report then dumps the writer
 * pool followed by the reader pool and goes to Logs.fail, and the pool's errorPolicy decides what
 * happens on SQLException. Any other selector passes value, as a Class, together with flag to
 * TypeConverterRegistry.a.
 */
package unnamed;

import android.database.SQLException;

import io.github.expo.modules.v2.types.TypeConverterRegistry;
import kotlin.Unit;

public final class ConnectionPoolTask implements Invokable {
    public final int selector;
    public final boolean flag;
    /**
     * The ConnectionPool for selector 0, and a Class otherwise.
     */
    public final Object value;

    public ConnectionPoolTask(Object value, boolean flag, int selector) {
        this.selector = selector;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        boolean flag = this.flag;
        Object value = this.value;
        switch (selector) {
            case 0:
                ConnectionPool pool = (ConnectionPool) value;
                // flag true yields "Timed out attempting to acquire a reader connection."; false
                // names a writer connection instead.
                String kind = flag ? "reader" : "writer";
                StringBuilder sb = new StringBuilder();
                sb.append("Timed out attempting to acquire a " + kind + " connection.");
                sb.append("\n\nWriter pool:\n");
                pool.writerPool.dump(sb);
                sb.append("Reader pool:");
                sb.append('\n');
                pool.readerPool.dump(sb);
                String message = sb.toString();
                try {
                    Logs.fail(5, message);
                    throw null;
                } catch (SQLException e) {
                    // errorPolicy 1 rethrows the SQLException; any other value returns
                    // Unit.INSTANCE, and 2 also prints the stack trace.
                    int policy = pool.errorPolicy;
                    if (policy == 1) {
                        throw e;
                    }
                    if (policy == 2) {
                        e.printStackTrace();
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                }
            default:
                return TypeConverterRegistry.a((Class) value, flag);
        }
    }
}
