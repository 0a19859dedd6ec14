/*
 * Exposes Brother printing to JavaScript through Expo, forwarding each call to one
 * BrotherPrinterHelper and answering through promises. On creation the module hands the helper
 * itself, a progress handler and an event forwarder, so the helper can read the context, ask for
 * permissions and emit the declared events. withPermissions picks the permission set a job needs
 * and passes it to requestPermissionsThen.
 */
package unnamed

import expo.modules.brotherprint.BrotherPrintJobOptions
import expo.modules.brotherprint.BrotherPrinterRecord
import expo.modules.brotherprint.BrotherSearchOptions
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.ReactApplicationContext

class BrotherPrintModule : Module() {
  val helper = BrotherPrinterHelper()

  /**
   * Caches the context built by the reactContext getter, so a non-application context is wrapped
   * once and then reused.
   */
  private var reactApplicationContext: ReactApplicationContext? = null

  /** The app's context as the React host gives it; null before the app has one. */
  val reactContext: ReactApplicationContext?
    get() = reactApplicationContext ?: appContext.reactContext?.let {
      (it as? ReactApplicationContext ?: BridgeReactContext(it)).also { context -> reactApplicationContext = context }
    }

  // Runs the callback directly when there is nothing to ask for
  fun requestPermissionsThen(
    permissions: Array<String>,
    callback: PermissionCallback
  ) {
    // With no requester or nothing to ask, the callback runs at once; otherwise it runs once the
    // request returns, whatever was granted.
    val permissionRequester = appContext.permissions
    if (permissions.isNotEmpty() && permissionRequester != null && !permissionRequester.hasGrantedPermissions(
        *permissions
      )
    ) {
      permissionRequester.askForPermissions({ callback.invoke() }, *permissions)
    } else {
      callback.invoke()
    }
  }

  override fun definition() = ModuleDefinition {
    Name("BrotherPrint")

    Events("onPrintProgress", "onPairCandidate", "onPrinterConnected")

    // The fields are set before helper.onCreate runs, so onCreate already sees the module,
    // progress callback and listener.
    OnCreate {
      // The helper reaches the app and JS through the module: its context, permissions and events.
      helper.module = this@BrotherPrintModule
      helper.progressCallback = BrotherPrinterHandler(this@BrotherPrintModule, 0)
      // The event body arrives untyped and is cast to a map without a check before sendEvent.
      @Suppress("UNCHECKED_CAST")
      helper.listener = EventListener2 { name, body -> sendEvent(name, body as Map<String, Any?>?) }
      helper.onCreate()
    }
    // Moving to the background calls helper.cancel, the same call the JS cancel function makes.
    OnActivityEntersBackground {
      helper.cancel()
    }
    OnDestroy { helper.onDestroy() }

    Function<Any>("isAvailable") { true }
    Function<Any>("capabilities") { helper.capabilities() }

    AsyncFunction("search") { options: BrotherSearchOptions?, promise: Promise -> helper.search(options, promise) }

    AsyncFunction("pairBluetooth") { promise: Promise -> promise.resolve(null) }

    AsyncFunction("discoverBluetooth") { durationMs: Int, promise: Promise -> helper.discoverBluetooth(durationMs, promise) }

    AsyncFunction("bondPrinter") { deviceId: String, promise: Promise -> helper.bondPrinter(deviceId, promise) }

    AsyncFunction("watchConnections") { connected: Boolean ->
      helper.watchConnections(
        connected
      )
    }

    AsyncFunction("getStatus") { printer: BrotherPrinterRecord, promise: Promise -> helper.getStatus(printer, promise) }

    AsyncFunction("printImages") { printer: BrotherPrinterRecord, options: BrotherPrintJobOptions, promise: Promise ->
      helper.printImages(printer, options, promise)
    }

    AsyncFunction<Unit>("cancel") { helper.cancel() }
  }

  companion object {
    /**
     * Asks what a job needs, then runs it: scanning asks the search permissions, connecting the
     * Bluetooth connect permission, neither runs at once.
     */
    @JvmStatic
    fun withPermissions(module: BrotherPrintModule, needConnect: Boolean, needScan: Boolean, callback: PermissionCallback) {
      val context = module.reactContext
      // Branch order matters: a scan with a context gets the search permissions, and a scan
      // without one falls back to bluetoothPermissions(false), as does a connect-only job; with
      // both flags false the empty array runs the callback without a prompt.
      val permissions = when {
        needScan && context != null -> BrotherPrinterHelper.searchPermissions(context)
        needConnect || needScan -> BrotherPrinterHelper.bluetoothPermissions(false)
        else -> emptyArray()
      }
      module.requestPermissionsThen(permissions, callback)
    }
  }
}
