/*
 * Coded exception pairing a message with a required, non-null cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class SensorCodedException(message: String, cause: Throwable) :
  CodedException(message, cause)
