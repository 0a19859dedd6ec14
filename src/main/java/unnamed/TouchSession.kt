package unnamed

import android.view.View

/** The gesture InputDispatch.touch is playing: the window view it goes to, its down time, its fingers. */
class TouchSession(val view: View, val downTime: Long) {
  /** A finger by its id, at screen pixels. */
  class Pointer(val id: Int, var x: Float, var y: Float)

  val pointers = LinkedHashMap<Int, Pointer>()
}
