/*
 * Checked exception with a message and cause; loading the class also loads the media3.muxer
 * library.
 */
package unnamed;

public final class MuxerException extends Exception {
    public MuxerException(String message, Throwable cause) {
        super(message, cause);
    }

    static {
        LibraryLoader.load("media3.muxer");
    }
}
