/*
 * Coded exception carrying a reason message and an optional cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class FaceDetectionException(reason: String, cause: Throwable?) :
  CodedException(reason, cause)
