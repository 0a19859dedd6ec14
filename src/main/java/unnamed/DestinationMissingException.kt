/*
 * Coded error with a fixed message for a missing destination path.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

internal class DestinationMissingException : CodedException(
  "The destination path does not exist"
)
