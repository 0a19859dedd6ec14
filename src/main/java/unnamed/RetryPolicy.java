/*
 * Holds a retry decision (whether to retry, a delay in milliseconds, and whether to complete
 * without failure), plus shared presets for no retry, retry after 500 ms, and completion.
 */
package unnamed;

public final class RetryPolicy {
    public static final RetryPolicy defaultPolicy = new RetryPolicy(0, false, false);
    public static final RetryPolicy retryPolicy = new RetryPolicy(500, true, false);
    public static final RetryPolicy completePolicy;
    public final boolean shouldRetry;
    public final long delayMs;
    public final boolean completeWithoutFailure;

    static {
        new RetryPolicy(100, true, false);
        completePolicy = new RetryPolicy(0, false, true);
    }

    public RetryPolicy(long delayMs, boolean shouldRetry, boolean completeWithoutFailure) {
        this.shouldRetry = shouldRetry;
        this.delayMs = delayMs;
        // Completing without failure and retrying exclude each other; Checks.check gets false when
        // both are set.
        if (completeWithoutFailure) {
            Checks.check("shouldRetry must be false when completeWithoutFailure is set to true", !shouldRetry);
        }
        this.completeWithoutFailure = completeWithoutFailure;
    }
}
