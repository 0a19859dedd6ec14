/*
 * Coded exception that wraps an underlying cause with a message.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class ModuleCodedException(message: String, cause: Throwable) : CodedException(message, cause)
