/*
 * Declares a coded module error built from a message and a non-null cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

internal class ModuleException2(
  message: String,
  cause: Throwable,
) :
  CodedException(message, cause)
