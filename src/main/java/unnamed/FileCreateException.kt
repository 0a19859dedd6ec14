/*
 * Coded exception whose message names the path that could not be created.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class FileCreateException(path: String) :
  CodedException("Unable to create file or directory: $path")
