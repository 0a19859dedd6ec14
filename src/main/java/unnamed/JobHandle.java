package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** One status or print job: whether it was cancelled and the connection it holds. */
public final class JobHandle {
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public volatile OpenConnection connection;
}
