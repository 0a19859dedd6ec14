/*
 * Coded error WifiJoinModule rejects with when the Android version is below 10.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class WifiCodedException(message: String, cause: Throwable? = null) : CodedException(message, cause)
