/*
 * Coded error with a required message and a cause that defaults to null.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class NetworkCodedException(message: String, cause: Throwable? = null) :
  CodedException(message, cause)
