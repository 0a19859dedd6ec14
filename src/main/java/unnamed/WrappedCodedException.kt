/*
 * Coded exception passing a caller-supplied message and cause straight to CodedException.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class WrappedCodedException(
    message: String?,
    cause: Throwable?
) : CodedException(message, cause)
