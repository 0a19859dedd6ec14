/*
 * Pairs a message with its underlying cause as an Expo CodedException.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class DispatchException(message: String, cause: Throwable) : CodedException(message, cause)
