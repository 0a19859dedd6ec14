package unnamed

import expo.modules.brotherprint.BrotherPrintJobOptions
import expo.modules.brotherprint.BrotherPrinterRecord
import expo.modules.brotherprint.BrotherSearchOptions
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import unnamed.ModuleDefinition

class BrotherPrintModule : Module() {
  /**
   * One helper per module instance, tied to OnCreate and OnDestroy.
   */
  private val queue = BrotherPrinterHelper()

  // Runs the callback directly when there is nothing to ask for
  fun requestPermissionsThen(
    permissions: Array<String>,
    callback: PermissionCallback
  ) {
    val permissionRequester = appContext.permissions
    // Without a permissions requester the callback still runs, ungranted.
    if (permissions.isNotEmpty() && permissionRequester != null && !permissionRequester.hasGrantedPermissions(
        *permissions
      )
    ) {
      // The permission response is ignored, so the callback runs whatever the user chose.
      permissionRequester.askForPermissions({ callback.invoke() }, *permissions)
    } else {
      callback.invoke()
    }
  }

  override fun definition() = ModuleDefinition {
    Name("BrotherPrint")

    Events("onPrintProgress", "onPairCandidate", "onPrinterConnected")

    OnCreate { queue.onCreate() }
    OnActivityEntersBackground {
      // Leaving the foreground cancels, the same as the JS cancel call.
      queue.cancel()
    }
    OnDestroy { queue.onDestroy() }

    // Always true; no printer is checked.
    Function<Any>("isAvailable") { true }
    Function<Any>("capabilities") { queue.capabilities() }

    AsyncFunction("search") { options: BrotherSearchOptions?, promise: Promise -> queue.search(options, promise) }

    // Always resolves null at once and never reaches the helper.
    AsyncFunction("pairBluetooth") { promise: Promise -> promise.resolve(null) }

    AsyncFunction("discoverBluetooth") { durationMs: Int, promise: Promise -> queue.discoverBluetooth(durationMs, promise) }

    AsyncFunction("bondPrinter") { deviceId: String, promise: Promise -> queue.bondPrinter(deviceId, promise) }

    // With no promise parameter, this resolves once the helper returns.
    AsyncFunction("watchConnections") { connected: Boolean ->
      queue.watchConnections(
        connected
      )
    }

    AsyncFunction("getStatus") { printer: BrotherPrinterRecord, promise: Promise -> queue.getStatus(printer, promise) }

    AsyncFunction("printImages") { printer: BrotherPrinterRecord, options: BrotherPrintJobOptions, promise: Promise ->
      queue.printImages(printer, options, promise)
    }

    AsyncFunction("cancel") { queue.cancel() }
  }
}
