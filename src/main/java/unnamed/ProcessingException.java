/*
 * Abstract checked exception base that can be created with or without a message.
 */
package unnamed;

public abstract class ProcessingException extends Exception {
    public ProcessingException() {
    }

    public ProcessingException(String message) {
        super(message);
    }
}
