// Stand-in for react-native-nitro-image's HybridImageView (served only as sources with a JNI core):
// the hybrid view behind <NitroImageView>, an ImageView showing its image (a file path or file:// URI)
// with the given resize mode.
package com.jalderix.nitro.image

import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import com.facebook.react.uimanager.ThemedReactContext
import unnamed.HybridRecyclable

class HybridImageView(context: ThemedReactContext) : HybridRecyclable {
  val view = ImageView(context)
  var image: String? = null
  var resizeMode: String? = null
  var recyclingKey: String? = null
  private var shown: String? = null

  fun beforeUpdate() {}

  /** Shows the image and resize mode that the update set. */
  fun afterUpdate() {
    view.scaleType = when (resizeMode) {
      "contain" -> ImageView.ScaleType.FIT_CENTER
      "stretch" -> ImageView.ScaleType.FIT_XY
      "center" -> ImageView.ScaleType.CENTER
      else -> ImageView.ScaleType.CENTER_CROP
    }
    if (image != shown) {
      shown = image
      val path = image?.let { Uri.parse(it).path ?: it }
      view.setImageBitmap(path?.let { BitmapFactory.decodeFile(it) })
    }
  }

  /** The view is gone for good: its image is let go. */
  fun onDropView() {
    image = null
    shown = null
    view.setImageDrawable(null)
  }

  override fun prepareForRecycle() {
    onDropView()
    recyclingKey = null
  }
}
