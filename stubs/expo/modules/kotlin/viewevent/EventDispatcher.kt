// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.kotlin.viewevent

import android.view.View
import expo.modules.kotlin.views.ExpoView
import kotlin.reflect.KProperty

/** Sends one of a view's events to JS; the event is named after the property that holds it. */
fun interface ViewEventCallback<T> {
  operator fun invoke(arg: T)
}

class ViewEventDelegate<T>(private val view: View) {
  operator fun getValue(thisRef: View, property: KProperty<*>): ViewEventCallback<T> =
    ViewEventCallback { body -> (view as? ExpoView)?.appContext?.registry?.emitView(view, property.name, body) }
}

@Suppress("FunctionName")
fun <T> View.EventDispatcher(): ViewEventDelegate<T> = ViewEventDelegate(this)
