/*
 * Exception for a failed file write that names the file by its URI string, or by an empty string
 * when the file is null.
 */
package unnamed

import android.net.Uri
import expo.modules.kotlin.exception.CodedException
import java.io.File
import java.io.FileNotFoundException

class FileWriteException(file: File?, cause: FileNotFoundException?) :
   CodedException("Failed to write a file '${file?.let { Uri.fromFile(it) }?.toString() ?: ""}'", cause)
