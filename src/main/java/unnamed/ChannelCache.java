package unnamed;

/**
 * The printer connections of the jobs: at most one idle connection kept for reuse, and the job
 * now running (the one cancel stops).
 */
public final class ChannelCache {
    public final Object lock = new Object();
    public OpenConnection idle;
    public JobHandle current;

    public void close(OpenConnection connection) {
        if (connection != null) {
            connection.driver.closeChannel();
        }
    }

    /**
     * Opens a connection for the job and attaches it to job.connection. Returns the
     * OpenConnection or a ResultFailure; a job cancelled meanwhile gets its new connection closed.
     */
    public Object acquire(JobHandle job, boolean reusable, ChannelOpener opener) {
        if (job.cancelled.get()) {
            return BrotherPrinterHelper.failure("cancelled", "the job was cancelled");
        }
        Object opened = opener.invoke();
        if (!(opened instanceof OpenConnection)) {
            return opened;
        }
        OpenConnection connection = (OpenConnection) opened;
        connection.reusable = connection.reusable && reusable;
        synchronized (lock) {
            if (!job.cancelled.get()) {
                job.connection = connection;
                return connection;
            }
        }
        close(connection);
        return BrotherPrinterHelper.failure("cancelled", "the job was cancelled");
    }
}
