/*
 * Defines a coded exception that carries a message and an underlying cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class TranscodeError(message: String, cause: Throwable) : CodedException(message, cause)
