/*
 * Coded exception built from a message and the throwable that caused it.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class ModuleException(message: String, cause: Throwable) : CodedException(message, cause)
