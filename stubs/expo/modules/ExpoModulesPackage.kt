// Stand-in for Expo's `expo` package (ExpoModulesPackage): it holds the app's module registry
// (the Expo modules core stand-in) for the running React instance.
package expo.modules

import android.content.Context
import expo.modules.kotlin.ModuleRegistry

object ExpoModulesPackage {
  private var current: ModuleRegistry? = null

  /** The registry of the app's modules, created on the app's first use from its generated list. */
  @JvmStatic
  @Synchronized
  fun registry(context: Context): ModuleRegistry {
    val app = context.applicationContext
    current?.let { if (it.appContext.reactContext === app) return it }
    return ModuleRegistry(app, ExpoModulesPackageList()).also { current = it }
  }

  /** Destroys the registry (its modules' OnDestroy run), as when the React instance goes away. */
  @JvmStatic
  @Synchronized
  fun destroy() {
    current?.destroy()
    current = null
  }
}
