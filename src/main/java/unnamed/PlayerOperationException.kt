/*
 * Coded exception that forwards its message and cause unchanged to CodedException.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class PlayerOperationException(message: String?, cause: Throwable?) : CodedException(message, cause)
