/*
 * Coded error with a fixed message for unauthorized background location use.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class BackgroundLocationException :
  CodedException(
    "Not authorized to use background location services",
  )
