package unnamed;

public final class ResultUtils {
    private ResultUtils() {
    }

    /** The failure's cause when the outcome is a ResultFailure, else null. */
    public static Throwable exceptionOrNull(Object outcome) {
        return outcome instanceof ResultFailure ? ((ResultFailure) outcome).exception : null;
    }
}
