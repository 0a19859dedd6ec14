package expo.modules.keyevent

import android.content.Context
import android.view.KeyEvent
import android.view.View

/**
 * A focusable, empty view that takes the activity's key events while ExpoKeyEvent listens: each key
 * down goes to onKeyPress, each key up to onKeyRelease, with the key, its character, the modifier
 * states and whether it repeats.
 */
class ExpoKeyEventView(context: Context, private val send: (String, Map<String, Any?>) -> Unit) : View(context) {
  init {
    isFocusable = true
    isFocusableInTouchMode = true
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    send("onKeyPress", payload(event))
    return true
  }

  override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
    send("onKeyRelease", payload(event))
    return true
  }

  private fun payload(event: KeyEvent): Map<String, Any?> {
    val char = event.unicodeChar
    return mapOf(
      "key" to KeyEvent.keyCodeToString(event.keyCode).removePrefix("KEYCODE_"),
      "keyCode" to event.keyCode,
      "character" to if (char != 0) String(Character.toChars(char)) else null,
      "shiftKey" to event.isShiftPressed,
      "ctrlKey" to event.isCtrlPressed,
      "altKey" to event.isAltPressed,
      "metaKey" to event.isMetaPressed,
      "repeat" to (event.repeatCount > 0)
    )
  }
}
