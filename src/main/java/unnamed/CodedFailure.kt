/*
 * Carries a message and its cause as an Expo CodedException.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

internal class CodedFailure(
  message: String,
  cause: Throwable
) : CodedException(message, cause)
