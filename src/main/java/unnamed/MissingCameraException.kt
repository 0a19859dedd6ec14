/*
 * Exception for a missing camera that keeps an integer error code alongside its cause.
 */
package unnamed

class MissingCameraException(@JvmField val missingCameraErrorCode: Int, cause: RuntimeException?) :
  Exception("Expected camera missing from device.", cause)
