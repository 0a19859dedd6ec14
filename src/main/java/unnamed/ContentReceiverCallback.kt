package unnamed

import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnReceiveContentListener

/**
 * The content receiver PasteInput attaches to a view: each pasted item with a URI is sent to JS as
 * onPaste {viewTag, uri, mimeType}; the rest (text) is left to the view.
 */
class ContentReceiverCallback(private val module: ClipboardModule, private val viewTag: Int) : OnReceiveContentListener {
  override fun onReceiveContent(view: View, payload: ContentInfoCompat): ContentInfoCompat? {
    val split = payload.partition { it.uri != null }
    val images = split.first ?: return split.second
    val description = images.clip.description
    for (i in 0 until images.clip.itemCount) {
      val uri = images.clip.getItemAt(i).uri
      val mimeType = view.context.contentResolver.getType(uri)
        ?: (0 until description.mimeTypeCount).map { description.getMimeType(it) }.firstOrNull { it.startsWith("image/") }
      module.sendEvent("onPaste", mapOf("viewTag" to viewTag, "uri" to uri.toString(), "mimeType" to mimeType))
    }
    return split.second
  }
}
