/*
 * Coded error whose message names both URIs of a failed move.
 */
package unnamed

import android.net.Uri
import expo.modules.kotlin.exception.CodedException

internal class UriMoveException(
  source: Uri,
  dest: Uri,
) : CodedException("File '$source' could not be moved to '$dest'")
