package unnamed

import expo.modules.keyevent.ExpoKeyEventView
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Declares key press and release events under the name ExpoKeyEvent.
 */
class KeyEventModule : Module() {
  private var keyEventView: ExpoKeyEventView? = null
  override fun definition() = ModuleDefinition {
    Name("ExpoKeyEvent")

    Events("onKeyPress", "onKeyRelease")

    Function("startListening") {
    }

    Function("stopListening") {
    }
  }
}
