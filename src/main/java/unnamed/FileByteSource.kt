package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Decodes the contents of [file]; once closed, it can no longer be read.
 */
open class FileByteSource(@JvmField val file: File) : Disposable {
  @JvmField
  val closed = AtomicBoolean(false)

  open suspend fun readFile(): Any? {
    // A read after close() throws. A read already past this check still finishes.
    if (closed.get()) {
      throw IllegalStateException(
          "This scope has already been closed."
      )
    }

    try {
        return FileInputStream(file).use { StreamDecoder.decode(it) }
    } catch (e: FileNotFoundException) {
        // Retry when the file exists, otherwise return the default value.
        if (file.exists()) {
            // A FileNotFoundException thrown by this retry propagates to the caller.
            return FileInputStream(file).use { StreamDecoder.decode(it) }
        }
        return DecodedData(true)
    }
  }

  override fun close() {
    closed.set(true)
  }
}
