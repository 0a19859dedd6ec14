/*
 * Registers a PasteInput native module with an onPaste event and three async functions, each
 * handing its arguments to ImageClipboardTask with selector 0, 1 or 2; companion helpers compare
 * signature strings with raw bytes.
 */
package unnamed

import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ClipboardModule : Module() {

  override fun definition() = ModuleDefinition {
    Name("PasteInput")

    Events("onPaste")

    // Enable and disable run on the main queue; copyImageData sets no queue.
    AsyncFunction("enable") { viewTag: Int ->
      enablePasteHandling(viewTag)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("disable") { viewTag: Int ->
      disablePasteHandling(viewTag)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("copyImageData") { data: String, mimeType: String? ->
      copyImageData(data, mimeType)
    }
  }

  private fun enablePasteHandling(viewTag: Int) = ImageClipboardTask(this, 0).invoke(arrayOf<Any?>(viewTag))

  private fun disablePasteHandling(viewTag: Int) = ImageClipboardTask(this, 1).invoke(arrayOf<Any?>(viewTag))

  private fun copyImageData(data: String, mimeType: String?) = ImageClipboardTask(this, 2).invoke(arrayOf<Any?>(data, mimeType))

  companion object {
    @JvmField
    val IMAGE_MIME_TYPES = arrayOf("image/*")

    @JvmStatic
    @JvmName("byteAt")
    fun unsignedByteAt(start: Int, dataView: ByteArray, index: Int): Int {
      // Masking gives 0..255, so byte 0xFF reads 255; an index not below start gives -1, which
      // matches no character code, so matchesSignature fails there.
      return if (index < start) dataView[index].toInt() and 0xFF else -1
    }

    @JvmStatic
    @JvmName("hasSignature")
    fun matchesSignature(signature: String, dataView: ByteArray, start: Int, offset: Int): Boolean {
      for (i in signature.indices) {
        if (unsignedByteAt(start, dataView, offset + i) != signature[i].code) {
          return false
        }
      }
      return true
    }
  }
}
