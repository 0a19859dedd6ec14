/*
 * An IOException subtype that callers can tell apart from other IOExceptions only by its type.
 */
package unnamed;

import java.io.IOException;

public final class ExpectedIOException extends IOException {
}
