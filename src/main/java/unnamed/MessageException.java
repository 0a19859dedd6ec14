/*
 * Exception that only passes its message on to BaseException.
 */
package unnamed;

public class MessageException extends BaseException {
    public MessageException(String message) {
        super(message);
    }
}
