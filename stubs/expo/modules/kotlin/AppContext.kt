// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import android.view.View
import expo.modules.interfaces.permissions.Permissions
import java.lang.ref.WeakReference

/** What a module sees of the app: its context, the current activity, permissions, its views. */
class AppContext(context: Context, val registry: ModuleRegistry) {
  private val contextRef = WeakReference(context)
  private var activityRef: WeakReference<Activity>? = null

  val reactContext: Context?
    get() = contextRef.get()

  var currentActivity: Activity?
    get() = activityRef?.get()
    set(value) {
      activityRef = value?.let { WeakReference(it) }
    }

  val permissions: Permissions? by lazy { reactContext?.let { Permissions(it) } }

  val hasActiveReactInstance: Boolean
    get() = reactContext != null

  /** A native view by its tag (React's view id, or the tag the host gave a view it created). */
  fun <T : View> findView(viewTag: Int): T? = registry.findView(viewTag)
}
