/*
 * Builds a map of the screen's pixel size and density. For each window view it adds the on-screen
 * position, size, visibility, focus and owning activity class.
 */
package unnamed

import android.app.Activity
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.View

/** Kind 17, InputDispatch.info: the screen (pixels, density) and its windows, front last. */
class LambdaGroup(private val kind: Int) : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? {
    // System resources give the metrics of the whole display, not those of a single window.
    val metrics = Resources.getSystem().displayMetrics
    val windows = with(InputDispatchModule) {
      getWindowViews().map { view ->
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The activity entry follows base contexts from the content view's context to the first
        // Activity, or is null if none is found.
        mapOf(
          "activity" to generateSequence(view.findViewById<View>(android.R.id.content)?.context) { (it as? ContextWrapper)?.baseContext }
            .firstOrNull { it is Activity }?.javaClass?.name,
          "x" to location[0], "y" to location[1], "width" to view.width, "height" to view.height,
          "visible" to view.isViewVisible(), "focused" to view.hasWindowFocus()
        )
      }
    }
    return mapOf("width" to metrics.widthPixels, "height" to metrics.heightPixels, "density" to metrics.density, "windows" to windows)
  }
}
