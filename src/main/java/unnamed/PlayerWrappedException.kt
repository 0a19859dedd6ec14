/*
 * Coded exception whose message and cause go unchanged to the CodedException constructor.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class PlayerWrappedException(message: String?, cause: Throwable?) : CodedException(message, cause)
