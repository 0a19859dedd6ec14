/*
 * Coded error WifiJoinModule rejects with when a system screen cannot start.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class JoinCodedException(message: String, cause: Throwable? = null) : CodedException(message, cause)
