/*
 * FileOperationException for a failed move, passing source, destination and message unchanged.
 */
package unnamed

import java.io.File

internal class FileMoveFailedException(
  source: File,
  dest: File,
  errorMessage: String,
) : FileOperationException(source, dest, errorMessage)
