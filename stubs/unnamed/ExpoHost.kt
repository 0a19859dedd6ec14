// Stand-ins for the pieces of Expo's React host factory (expo package, served only as source) that the
// app's host initializer names: the cached host, the host handlers of Expo packages, and the host delegate.
package unnamed

import android.content.Context
import android.util.Log
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.annotations.UnstableReactNativeAPI
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.runtime.BindingsInstaller
import com.facebook.react.runtime.JSRuntimeFactory
import com.facebook.react.runtime.ReactHostDelegate
import com.facebook.react.runtime.ReactHostImpl
import expo.modules.ExpoModulesPackageList
import java.lang.ref.WeakReference

object HostSingleton {
  @JvmField
  var instance: ReactHostImpl? = null
}

/** A React Native host handler of an Expo package: told before and after the host is created. */
interface HostHandler {
  fun beforeHostCreated() {}

  fun onHostCreated(context: Context, host: ReactHost) {}

  fun onDevSupportManagerAvailable(manager: DevSupportManager) {}

  fun onInstanceCreated(context: ReactContext) {}
}

fun interface HostHandlerProvider {
  fun createReactNativeHostHandlers(context: Context): List<HostHandler>
}

object ProviderLoader {
  /** The Expo packages of the app that may give host handlers. */
  @JvmStatic
  fun load(): List<HostHandlerProvider> = ExpoModulesPackageList().packageList
}

class InstanceEventListener(private val handlers: List<HostHandler>) : ReactInstanceEventListener {
  override fun onReactContextInitialized(context: ReactContext) {
    handlers.forEach { it.onInstanceCreated(context) }
  }
}

@OptIn(UnstableReactNativeAPI::class)
/** The host's delegate: the app's packages, the JS runtime and the bundle in the app's assets. */
class JsHostConfig(
  private val context: WeakReference<Context>,
  override val reactPackages: List<ReactPackage>,
  override val jsMainModulePath: String,
  private val bundleAssetName: String,
  private val handlers: List<HostHandler>,
  override val jsRuntimeFactory: JSRuntimeFactory
) : ReactHostDelegate {
  override val bindingsInstaller: BindingsInstaller? = null

  override val jsBundleLoader: JSBundleLoader
    get() = JSBundleLoader.createAssetLoader(context.get()!!, "assets://$bundleAssetName", true)

  override val turboModuleManagerDelegateBuilder = DefaultTurboModuleManagerDelegate.Builder()

  override fun handleInstanceException(error: Exception) {
    Log.e("ReactHost", "React instance failed", error)
  }
}
