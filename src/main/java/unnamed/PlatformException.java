/*
 * Checked exception that carries only a message, with no cause.
 */
package unnamed;

public final class PlatformException extends Exception {
    public PlatformException(String message) {
        super(message);
    }
}
