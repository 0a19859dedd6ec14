/*
 * Coded error with a required message and a cause that defaults to null.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class ScanCodedException(message: String, cause: Throwable? = null) : CodedException(message, cause)
