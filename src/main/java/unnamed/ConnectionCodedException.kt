/*
 * Coded error that passes a nullable message and cause straight to CodedException.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

internal class ConnectionCodedException(message: String?, cause: Throwable?) : CodedException(
  message,
  cause
)
