// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.kotlin.modules

import android.os.Bundle
import expo.modules.kotlin.AppContext

/** A native module: its definition names it and lists its functions, events and hooks. */
abstract class Module {
  private var context: AppContext? = null

  var appContext: AppContext
    get() = context ?: throw IllegalStateException("The module is not attached to an AppContext")
    set(value) {
      context = value
    }

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Map<String, Any?>? = null) {
    context?.registry?.emit(this, name, body)
  }

  fun sendEvent(name: String, body: Bundle?) {
    sendEvent(name, body?.let { b -> b.keySet().associateWith { @Suppress("DEPRECATION") b.get(it) } })
  }
}
