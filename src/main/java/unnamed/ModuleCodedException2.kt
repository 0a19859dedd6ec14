/*
 * Carries a message and its cause as an Expo CodedException.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class ModuleCodedException2(message: String, cause: Throwable) : CodedException(message, cause)
