package unnamed

import android.os.Build
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.wifijoin.WifiJoinOptions

class WifiJoinModule : Module() {
    private var pendingPromise: Promise? = null

    override fun definition() = ModuleDefinition {
        Name("WifiJoin")

        // All Wi-Fi functions here require Android 10 (API level Q); this reports whether it is
        // met.
        Function<Any>("isSupported") {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }

        // This runs on the main queue. Below Android 10 the promise is rejected with
        // WifiCodedException.
        AsyncFunction("joinNetwork") { options: WifiJoinOptions, promise: Promise ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                promise.reject(WifiCodedException("Adding a new network is not supported on Android versions below 10."))
                return@AsyncFunction
            }
        }.runOnQueue(Queues.MAIN)

        // Below Android 10 this rejects at once with a version message.
        AsyncFunction("readCurrentNetwork") { promise: Promise ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                promise.reject(WifiCodedException("Android SDK version 10 is required to check current Wi-Fi network."))
                return@AsyncFunction
            }
        }

        AsyncFunction("scanQr") { promise: Promise ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return@AsyncFunction
            }
        }.runOnQueue(Queues.MAIN)

        OnActivityResult { _, _ ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return@OnActivityResult
            }
        }
    }

    private fun statusPayload(status: String, message: String? = null): Map<String, String> {
        return if (message == null) {
            mapOf("status" to status)
        } else {
            mapOf("status" to status, "message" to message)
        }
    }
}
