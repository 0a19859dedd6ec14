/*
 * Immutable pair of a boolean flag and a message string.
 */
package unnamed;

public final class FlaggedMessage {

    public final boolean flag;
    public final String message;

    public FlaggedMessage(boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
