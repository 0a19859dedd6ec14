/*
 * Declares another coded module error built from a message and a non-null cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

internal class ModuleRuntimeException(
  message: String,
  cause: Throwable,
) :
  CodedException(message, cause)
