package unnamed;

/** Reports a call-bridge operation that cannot run now; the JS call rejects with the message. */
public final class UnsupportedOperations {
    private UnsupportedOperations() {
    }

    public static void report(String message) {
        throw new UnsupportedOperationException(message);
    }
}
