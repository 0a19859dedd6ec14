/*
 * Exception that carries an ErrorContext, exposed as details, alongside either a wrapped cause or
 * a plain message.
 */
package unnamed;

public final class ContextualException extends Exception {
    public final ErrorContext details;

    public ContextualException(Exception cause, ErrorContext details) {
        super(cause);
        this.details = details;
    }

    public ContextualException(ErrorContext details, String message) {
        super(message);
        this.details = details;
    }
}
