/*
 * File-private IOException subtype that carries only a message.
 */
package unnamed

import java.io.IOException

private class StreamClosedException(message: String) : IOException(message)
