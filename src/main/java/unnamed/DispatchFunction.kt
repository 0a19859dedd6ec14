/*
 * Turns InputDispatch calls into synthetic Android input events. invoke picks the body by mode and
 * casts the raw arguments, so wrong types throw ClassCastException before anything is posted. Each
 * body does its work on the UI thread through InputDispatchModule.postToActivity. Touch phases
 * share one TouchSession held on the module: a down creates it, and the last up or a cancel clears
 * it, so move, up and cancel need a down first.
 */
package unnamed

import android.app.Activity
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import expo.modules.inputdispatch.InputPointer

/**
 * InputDispatch's bodies: mode 0 key(key, modifiers), 1 text(text), 2 touch(phase, pointers),
 * 3 scroll(x, y, dx, dy). Points are in dp from the content's top left. Each posts its work to the
 * UI thread against the current activity and answers whether it was handed on.
 */
class DispatchFunction(private val module: InputDispatchModule, private val mode: Int) : (Array<Any?>) -> Any? {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(args: Array<Any?>): Any? = when (mode) {
    0 -> key(args[0] as String, args[1] as List<String>)
    1 -> text(args[0] as String)
    2 -> touch(args[0] as String, args[1] as List<InputPointer>)
    else -> scroll(args[0] as Double, args[1] as Double, args[2] as Double, args[3] as Double)
  }

  /** A key press (down, then up) on the focused view: a name such as "Enter" or "ArrowUp", or one letter, digit or space. */
  private fun key(key: String, modifiers: List<String>): Boolean {
    val char = key.singleOrNull()
    // Named keys are looked up first. Otherwise a single character maps by offset, so 'C' gives
    // KEYCODE_A + 2 and '7' gives KEYCODE_0 + 7. Anything else returns false without posting.
    val code = NAMED_KEYS[key] ?: when (char?.lowercaseChar()) {
      in 'a'..'z' -> KeyEvent.KEYCODE_A + (char!!.lowercaseChar() - 'a')
      in '0'..'9' -> KeyEvent.KEYCODE_0 + (char!! - '0')
      ' ' -> KeyEvent.KEYCODE_SPACE
      else -> return false
    }
    // Modifier names match in any case, and unknown names add nothing.
    var meta = modifiers.fold(0) { m, name -> m or (MODIFIERS[name.lowercase()] ?: 0) }
    // An upper-case letter adds shift, so 'C' alone arrives as shift plus C.
    if (char != null && char.isUpperCase()) meta = meta or MODIFIERS.getValue("shift")
    return InputDispatchModule.postToActivity(module, "key") { activity ->
      val target = InputDispatchModule.findFocusedView(activity as Activity)
      val down = SystemClock.uptimeMillis()
      // Both events carry the same down time, and only the up event's event time is later.
      target.dispatchKeyEvent(KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0, meta))
      target.dispatchKeyEvent(KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0, meta))
    }
  }

  /** Text typed into the focused view, as a keyboard commits it. */
  private fun text(text: String) = InputDispatchModule.postToActivity(module, "text") { activity ->
    val window = InputDispatchModule.findFocusedView(activity as Activity)
    val focused = window.findFocus() ?: window
    // A fresh EditorInfo is passed to ask the view for a connection. commitText with 1 leaves the
    // cursor after the text.
    val connection = focused.onCreateInputConnection(EditorInfo())
    if (connection != null) {
      connection.commitText(text, 1)
    } else {
      // A view without an input connection gets one ACTION_MULTIPLE key event that carries the
      // whole string.
      focused.dispatchKeyEvent(KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0))
    }
  }

  /** One phase of a gesture: "down"/"start" adds fingers, "move" moves them, "up"/"end" lifts them, "cancel" ends it. */
  private fun touch(phase: String, pointers: List<InputPointer>): Boolean {
    // An unknown phase is rejected here before anything is posted, so the else branch in play only
    // sees up and end.
    if (phase !in PHASES) return false
    return InputDispatchModule.postToActivity(module, "touch") { activity -> play(activity as Activity, phase, pointers) }
  }

  private fun play(activity: Activity, phase: String, pointers: List<InputPointer>) {
    val points = pointers.map { p ->
      val (x, y) = InputDispatchModule.toScreenCoordinates(activity, p.x, p.y)
      TouchSession.Pointer(p.id, x, y)
    }
    if (phase == "down" || phase == "start") {
      for (p in points) {
        val session = module.touchSession
          ?: TouchSession(InputDispatchModule.findViewAt(activity, p.x, p.y), SystemClock.uptimeMillis()).also { module.touchSession = it }
        session.pointers[p.id] = p
        if (session.pointers.size == 1) {
          InputDispatchModule.dispatchTouches(session, MotionEvent.ACTION_DOWN, 0)
        } else {
          // Each later finger uses the pointer count minus one as its action index. Two fingers
          // down in one call therefore give ACTION_DOWN, then ACTION_POINTER_DOWN with index 1.
          InputDispatchModule.dispatchTouches(session, MotionEvent.ACTION_POINTER_DOWN, session.pointers.size - 1)
        }
      }
      return
    }
    // Without an open gesture, move, up, end and cancel are ignored.
    val session = module.touchSession ?: return
    for (p in points) {
      // Only ids that are already down are moved, and unknown ids are skipped.
      session.pointers[p.id]?.apply {
        x = p.x
        y = p.y
      }
    }
    when (phase) {
      "move" -> InputDispatchModule.dispatchTouches(session, MotionEvent.ACTION_MOVE, 0)
      "cancel" -> {
        InputDispatchModule.dispatchTouches(session, MotionEvent.ACTION_CANCEL, 0)
        module.touchSession = null
      }
      else -> for (p in points) {
        // The index is read before removal, so the lifted finger is still present in the event
        // that reports it. The last finger sends ACTION_UP and ends the gesture.
        val index = session.pointers.keys.indexOf(p.id)
        if (index < 0) continue
        if (session.pointers.size == 1) {
          InputDispatchModule.dispatchTouches(session, MotionEvent.ACTION_UP, 0)
          module.touchSession = null
        } else {
          InputDispatchModule.dispatchTouches(session, MotionEvent.ACTION_POINTER_UP, index)
        }
        session.pointers.remove(p.id)
      }
    }
  }

  /** A mouse wheel at a point: dx to the right, dy down (the wheel's vertical axis counts up). */
  private fun scroll(x: Double, y: Double, dx: Double, dy: Double) = InputDispatchModule.postToActivity(module, "scroll") { a ->
    val activity = a as Activity
    val (sx, sy) = InputDispatchModule.toScreenCoordinates(activity, x, y)
    val view = InputDispatchModule.findViewAt(activity, sx, sy)
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    // The event has one mouse pointer. Its coordinates are relative to the view, because the event
    // is dispatched straight to that view.
    val properties = arrayOf(MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_MOUSE })
    val coords = arrayOf(MotionEvent.PointerCoords().apply {
      this.x = sx - location[0]
      this.y = sy - location[1]
      setAxisValue(MotionEvent.AXIS_HSCROLL, dx.toFloat())
      setAxisValue(MotionEvent.AXIS_VSCROLL, -dy.toFloat())
    })
    val now = SystemClock.uptimeMillis()
    val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0)
    try {
      view.dispatchGenericMotionEvent(event)
    } finally {
      // The obtained event is recycled even when dispatch throws.
      event.recycle()
    }
  }

  companion object {
    private val PHASES = setOf("down", "start", "move", "up", "end", "cancel")

    private val NAMED_KEYS = mapOf(
      "Enter" to KeyEvent.KEYCODE_ENTER, "Tab" to KeyEvent.KEYCODE_TAB, "Backspace" to KeyEvent.KEYCODE_DEL,
      "Delete" to KeyEvent.KEYCODE_FORWARD_DEL, "Escape" to KeyEvent.KEYCODE_ESCAPE, "Space" to KeyEvent.KEYCODE_SPACE,
      "ArrowUp" to KeyEvent.KEYCODE_DPAD_UP, "ArrowDown" to KeyEvent.KEYCODE_DPAD_DOWN,
      "ArrowLeft" to KeyEvent.KEYCODE_DPAD_LEFT, "ArrowRight" to KeyEvent.KEYCODE_DPAD_RIGHT,
      "Home" to KeyEvent.KEYCODE_MOVE_HOME, "End" to KeyEvent.KEYCODE_MOVE_END,
      "PageUp" to KeyEvent.KEYCODE_PAGE_UP, "PageDown" to KeyEvent.KEYCODE_PAGE_DOWN
    )

    /**
     * Each modifier sets both its general flag and its left-key flag, as a held left key would.
     */
    private val MODIFIERS = mapOf(
      "shift" to (KeyEvent.META_SHIFT_ON or KeyEvent.META_SHIFT_LEFT_ON),
      "ctrl" to (KeyEvent.META_CTRL_ON or KeyEvent.META_CTRL_LEFT_ON),
      "alt" to (KeyEvent.META_ALT_ON or KeyEvent.META_ALT_LEFT_ON),
      "meta" to (KeyEvent.META_META_ON or KeyEvent.META_META_LEFT_ON)
    )
  }
}
