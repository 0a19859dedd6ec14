/*
 * Coded exception with a message and an optional, possibly null, cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class WatchSessionException(message: String, cause: Throwable?) :
  CodedException(message, cause)
