/*
 * Captures hardware key events for JavaScript by adding a 1x1 ExpoKeyEventView to the current
 * activity's content view and giving it focus. The view forwards each event through sendEvent.
 * keyEventView holds the one attached view and is only changed on the main thread. startListening
 * does nothing while a view is set, so repeated calls add nothing until stopListening removes the
 * view.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import expo.modules.keyevent.ExpoKeyEventView
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class KeyEventModule : Module() {
  private var keyEventView: ExpoKeyEventView? = null
  override fun definition() = ModuleDefinition {
    Name("ExpoKeyEvent")

    Events("onKeyPress", "onKeyRelease")

    Function("startListening") { ->
      val activity = appContext.currentActivity ?: return@Function
      activity.runOnUiThread {
        if (keyEventView != null) return@runOnUiThread
        val view = ExpoKeyEventView(activity) { name, body -> sendEvent(name, body) }
        activity.findViewById<ViewGroup>(android.R.id.content)?.addView(view, ViewGroup.LayoutParams(1, 1))
        view.requestFocus()
        keyEventView = view
      }
    }

    Function("stopListening") { ->
      Handler(Looper.getMainLooper()).post {
        val view = keyEventView ?: return@post
        (view.parent as? ViewGroup)?.removeView(view)
        keyEventView = null
      }
    }
  }
}
