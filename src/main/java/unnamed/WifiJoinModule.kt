/*
 * Lets JavaScript join a Wi-Fi network, read the current connection and open the system Wi-Fi QR
 * scanner, all from Android 10 (API 29) up. joinNetwork on API 30+ and scanQr go through
 * startForResult, which stores the promise in pendingPromise and opens a system screen.
 * OnActivityResult later matches the request code, clears pendingPromise and resolves a status map
 * from statusPayload. Only one screen can be pending at a time. On API 29, joinNetwork settles at
 * once instead.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.provider.Settings
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.wifijoin.WifiJoinOptions

class WifiJoinModule : Module() {
    /**
     * The promise of the single open system screen. startForResult sets it, and it is cleared in
     * OnActivityResult or when launching fails; while it is set, new requests are rejected.
     */
    private var pendingPromise: Promise? = null

    override fun definition() = ModuleDefinition {
        Name("WifiJoin")

        // True only on API 29 or higher, the same threshold every async function checks.
        Function<Any>("isSupported") {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }

        AsyncFunction("joinNetwork") { options: WifiJoinOptions, promise: Promise ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                promise.reject(WifiCodedException("Adding a new network is not supported on Android versions below 10."))
                return@AsyncFunction
            }
            val builder = WifiNetworkSuggestion.Builder().setSsid(options.ssid).setIsHiddenSsid(options.hidden)
            // Security is matched case-insensitively. "wpa3" and "sae" take a WPA3 passphrase,
            // "open" and "none" take none, and any other value, e.g. "wpa2" or "wep", falls
            // through to WPA2. A null passphrase adds no passphrase in either secured branch.
            when (options.security.lowercase()) {
                "wpa3", "sae" -> options.passphrase?.let { builder.setWpa3Passphrase(it) }
                "open", "none" -> Unit
                else -> options.passphrase?.let { builder.setWpa2Passphrase(it) }
            }
            val suggestion = builder.build()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Android 10 has no add-network screen: the network is suggested to the system.
                val wifi = appContext.reactContext?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // The promise settles at once with "suggested" or "failed" from the returned
                // status code, and no activity result is involved.
                val added = wifi.addNetworkSuggestions(listOf(suggestion)) == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS
                promise.resolve(statusPayload(if (added) "suggested" else "failed"))
                return@AsyncFunction
            }
            // On API 30+, the suggestion goes to the add-networks screen as a one-item list. Its
            // outcome arrives in OnActivityResult under JOIN_REQUEST.
            val intent = Intent(Settings.ACTION_WIFI_ADD_NETWORKS)
                .putParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, arrayListOf(suggestion))
            startForResult(intent, JOIN_REQUEST, promise)
        }.runOnQueue(Queues.MAIN)

        AsyncFunction("readCurrentNetwork") { promise: Promise ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                promise.reject(WifiCodedException("Android SDK version 10 is required to check current Wi-Fi network."))
                return@AsyncFunction
            }
            val context = appContext.reactContext?.applicationContext
            val connectivity = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val wifi = context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            // Used only for the "connected" flag. It is null when no ConnectivityManager is
            // available, which makes "connected" false.
            val capabilities = connectivity?.let { it.getNetworkCapabilities(it.activeNetwork) }
            @Suppress("DEPRECATION")
            val info = wifi?.connectionInfo
            // A networkId of -1 means the device is not associated with any network, so the result
            // is null rather than a map.
            if (info == null || info.networkId == -1) {
                promise.resolve(null)
                return@AsyncFunction
            }
            // Quotes are stripped only when present at both ends, e.g. "\"Home\"" becomes Home.
            // The platform's unknown-SSID placeholder becomes null.
            val ssid = info.ssid.removeSurrounding("\"").takeIf { it != WifiManager.UNKNOWN_SSID }
            promise.resolve(mapOf(
                "ssid" to ssid, "bssid" to info.bssid, "rssi" to info.rssi, "frequency" to info.frequency,
                "linkSpeed" to info.linkSpeed, "networkId" to info.networkId,
                "connected" to (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true)
            ))
        }

        AsyncFunction("scanQr") { promise: Promise ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                promise.reject(WifiCodedException("Scanning a Wi-Fi QR code is not supported on Android versions below 10."))
                return@AsyncFunction
            }
            startForResult(Intent(QR_SCANNER_ACTION), SCAN_REQUEST, promise)
        }.runOnQueue(Queues.MAIN)

        OnActivityResult { _, payload ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return@OnActivityResult
            }
            // Results of unrelated activities are skipped so they cannot consume the pending
            // promise.
            if (payload.requestCode != JOIN_REQUEST && payload.requestCode != SCAN_REQUEST) return@OnActivityResult
            val promise = pendingPromise ?: return@OnActivityResult
            // Cleared before resolving, so the next request can open a new screen.
            pendingPromise = null
            // A non-OK result code resolves as "cancelled" for both requests; it never rejects.
            if (payload.resultCode != Activity.RESULT_OK) {
                promise.resolve(statusPayload("cancelled"))
            } else if (payload.requestCode == SCAN_REQUEST) {
                // A scan reports only success, and nothing is read from the returned intent.
                promise.resolve(statusPayload("success"))
            } else {
                // Only the first entry is read, since exactly one suggestion was sent. Missing
                // data or an empty list gives null, which becomes "failed" with the message
                // "result null".
                val result = payload.data?.getIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)?.firstOrNull()
                promise.resolve(when (result) {
                    Settings.ADD_WIFI_RESULT_SUCCESS -> statusPayload("success")
                    Settings.ADD_WIFI_RESULT_ALREADY_EXISTS -> statusPayload("already_exists")
                    else -> statusPayload("failed", "The network was not added (result $result)")
                })
            }
        }
    }

    /** Starts a system screen whose result settles the promise (in OnActivityResult). */
    private fun startForResult(intent: Intent, requestCode: Int, promise: Promise) {
        val activity = appContext.currentActivity
        if (activity == null) {
            // Without a foreground activity nothing is launched, and pendingPromise stays
            // untouched.
            promise.reject(JoinCodedException("No activity to show the system screen from"))
            return
        }
        if (pendingPromise != null) {
            promise.reject(JoinCodedException("Another system screen is already open"))
            return
        }
        try {
            // Set before launching so the result can find it. The catch resets it so a failed
            // launch does not block later calls.
            pendingPromise = promise
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            pendingPromise = null
            promise.reject(JoinCodedException("The system screen could not be shown", e))
        }
    }

    /**
     * The message key appears only when a message is given, e.g. statusPayload("failed", "x")
     * gives {status=failed, message=x}.
     */
    private fun statusPayload(status: String, message: String? = null): Map<String, String> {
        return if (message == null) {
            mapOf("status" to status)
        } else {
            mapOf("status" to status, "message" to message)
        }
    }

    companion object {
        /**
         * The two codes differ so OnActivityResult can tell a join from a scan and ignore other
         * requests.
         */
        private const val JOIN_REQUEST = 0x5731
        private const val SCAN_REQUEST = 0x5732
        private const val QR_SCANNER_ACTION = "android.settings.WIFI_DPP_ENROLLEE_QR_CODE_SCANNER"
    }
}
