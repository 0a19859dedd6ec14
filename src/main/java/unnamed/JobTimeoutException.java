package unnamed;

/** A job given up after its time ran out. */
public final class JobTimeoutException extends Exception {
    public JobTimeoutException() {
        super("the job timed out");
    }
}
