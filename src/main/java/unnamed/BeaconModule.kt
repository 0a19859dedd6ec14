/*
 * Exposes a KBeacon Bluetooth LE library to JavaScript as the Expo module KBeacon. It scans for
 * beacons, connects to one by MAC address, changes a beacon's password, makes it beep, and reports
 * scan and connection state as events. beginScan or connect creates the library manager when it is
 * first needed, gives it the shared delegate, and keeps it in beaconManager until the module is
 * destroyed. Each async entry posts its work to the main looper, so scans, lookups and the 250 ms
 * polling loops all run on one thread and share the scanning flag there. Beacon lookups go through
 * findBeacon, which only sees beacons the manager has already collected.
 */
package unnamed

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.kkmcn.kbeaconlib2.KBCfgCallback
import com.kkmcn.kbeaconlib2.KBConnState
import com.kkmcn.kbeaconlib2.KBConnectionDelegate
import com.kkmcn.kbeaconlib2.KBeacon
import com.kkmcn.kbeaconlib2.KBeaconsMgr
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class BeaconModule : Module() {
  /**
   * Null until the first beginScan or connect that has a context and gets a manager from the
   * library. OnDestroy clears it again.
   */
  @JvmField var beaconManager: KBeaconsMgr? = null
  /**
   * True only while the last startScanning call returned 0 and stopScanning has not run since.
   * connect reads it to decide whether to stop a scan it started itself.
   */
  @JvmField var scanning = false
  /**
   * Main-thread handler used by the polling loops and by OnDestroy.
   */
  @JvmField val handler = Handler(Looper.getMainLooper())
  /**
   * Set as the manager's delegate when the manager is created, in either beginScan or connect.
   */
  private val delegate = BeaconScanListener(this)

  fun getContext(): Context? =
    appContext.reactContext?.applicationContext

  /**
   * Builds the map that connect returns on success. It holds the normalized MAC (normalized from
   * an empty string when the beacon has none), and adds model, version and canBeep only when the
   * library supplies them. If isSupportBeep throws, canBeep is simply left out.
   */
  private fun describeBeacon(beacon: KBeacon): MutableMap<String, Any> {
    val info = mutableMapOf<String, Any>(
      "mac" to MacFormatter.normalize(beacon.mac ?: "")
    )
    beacon.model()?.let { info["model"] = it }
    beacon.version()?.let { info["version"] = it }
    beacon.commonCfg?.let { cfg ->
      runCatching { cfg.isSupportBeep() }
        .getOrNull()
        ?.let { info["canBeep"] = it }
    }
    return info
  }

  /**
   * Returns false when there is no context. Otherwise every permission from requiredPermissions
   * must be granted.
   */
  private fun hasBluetoothPermissions(): Boolean {
    val context = getContext() ?: return false
    return requiredPermissions().all {
      ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
  }

  /**
   * Returns denied, unsupported, scanning or off. The library's start code 0 gives scanning and 1
   * gives denied. Any other code gives off, so 2 returns off with scanning set to false.
   */
  fun beginScan(): String {
    if (!hasBluetoothPermissions()) {
      return "denied"
    }

    // The manager is created once and then reused. A missing context or manager returns
    // unsupported and leaves all fields unchanged.
    var manager = beaconManager
    if (manager == null) {
      val context = getContext() ?: return "unsupported"
      manager = KBeaconsMgr.sharedBeaconManager(context) ?: return "unsupported"
      manager.delegate = delegate
      beaconManager = manager
    }

    val result = manager.startScanning()
    scanning = result == 0
    return when (result) {
      0 -> "scanning"
      1 -> "denied"
      else -> "off"
    }
  }

  /**
   * The flag is cleared before the call, so scanning stays false even when the library throws a
   * SecurityException.
   */
  private fun stopScanning() {
    scanning = false
    try {
      beaconManager?.stopScanning()
    } catch (_: SecurityException) {
    }
  }

  /**
   * First tries the manager's direct lookup with the normalized MAC. If that fails, it normalizes
   * each known beacon's MAC and compares, so a MAC stored in another format is still found.
   * Returns null when no manager exists yet.
   */
  fun findBeacon(mac: String): KBeacon? {
    val manager = beaconManager ?: return null
    val target = MacFormatter.normalize(mac)
    return manager.getBeacon(target) ?: manager.Beacons()?.values?.firstOrNull {
      MacFormatter.normalize(it.mac ?: "") == target
    }
  }

  // Reports through callback(result, errorCode, errorMessage); polls the scan results for up to 8 seconds.
  private fun connect(
    mac: String,
    password: String,
    timeoutMs: Int,
    callback: (Any?, String?, String?) -> Unit,
  ) {
    // Only DENIED and UNSUPPORTED carry an error code, so these are the only outcomes that make
    // the JS promise reject.
    if (!hasBluetoothPermissions()) {
      callback(null, "DENIED", "Bluetooth is not allowed for exampleapp")
      return
    }

    var manager = beaconManager
    if (manager == null) {
      manager = getContext()?.let { KBeaconsMgr.sharedBeaconManager(it) }
      if (manager != null) {
        manager.delegate = delegate
        beaconManager = manager
      }
    }

    if (manager == null) {
      callback(null, "UNSUPPORTED", "This phone has no Bluetooth LE")
      return
    }

    // A beacon that is not found resolves with null rather than rejecting, and an already
    // connected beacon resolves at once without reconnecting.
    // The delegate hears every later state change too; only the first outcome settles the call.
    var settled = false
    // Takes one of three paths. Null reports no beacon, Connected reports describeBeacon at once,
    // and any other state starts a connect with the given password and timeout.
    val resolveBeacon: (KBeacon?) -> Unit = { beacon ->
      if (beacon == null) {
        callback(null, null, null)
      } else when (beacon.state) {
        KBConnState.Connected -> callback(describeBeacon(beacon), null, null)
        else -> beacon.connect(
          password,
          timeoutMs,
          object : KBConnectionDelegate {
            override fun onConnStateChange(
              currentBeacon: KBeacon?,
              state: KBConnState?,
              errorCode: Int,
            ) {
              // Each state change is sent as onBluetoothState, even after the call has settled,
              // but only when the library passes a beacon and a MAC is known.
              val connectedId = currentBeacon?.mac ?: beacon.mac
              if (currentBeacon != null && connectedId != null) {
                sendEvent(
                  "onBluetoothState",
                  mapOf(
                    "id" to connectedId,
                    "connectionState" to connectionStateName(state),
                  ),
                )
              }

              if (settled) return
              // Connecting and other states leave the call open. The first Connected or
              // Disconnected closes it before the callback runs.
              if (state == KBConnState.Connected || state == KBConnState.Disconnected) settled = true
              when (state) {
                KBConnState.Connected -> callback(
                  describeBeacon(currentBeacon ?: beacon),
                  null,
                  null,
                )
                // A failed connect resolves instead of rejecting, with a status and message chosen
                // from the error code. -3 gives TIMEOUT and -4 gives WRONG_PASSWORD. -1, -2 and
                // any other code give CANCELLED, each with its own message; for example, -7 gives
                // the message "Beacon connection error: -7".
                KBConnState.Disconnected -> callback(
                  mapOf(
                    "mac" to (currentBeacon?.mac ?: beacon.mac),
                    "status" to when (errorCode) {
                      -3 -> "TIMEOUT"
                      -4 -> "WRONG_PASSWORD"
                      else -> "CANCELLED"
                    },
                    "message" to when (errorCode) {
                      -3 -> "Beacon connect timeout"
                      -2 -> "Beacon disconnected during the connection!"
                      -1 -> "System bluetooth off!"
                      -4 -> "Password is not correct"
                      else -> "Beacon connection error: $errorCode"
                    },
                  ),
                  null,
                  null,
                )
                else -> Unit
              }
            }
          },
        )
      }
    }

    val beacon = findBeacon(mac)
    if (beacon != null) {
      resolveBeacon(beacon)
      return
    }

    // A scan that is already running is reused and left running. If none is running and one cannot
    // be started, the call resolves null.
    val wasScanning = scanning
    if (!wasScanning && beginScan() != "scanning") {
      resolveBeacon(null)
      return
    }
    val deadline = System.currentTimeMillis() + 8_000
    // A one-slot array lets the Runnable post itself again. It runs once at once, then every 250
    // ms, so a beacon that is never seen is given up after about 32 retries.
    val poll = arrayOfNulls<Runnable>(1)
    poll[0] = Runnable {
      val currentBeacon = findBeacon(mac)
      if (currentBeacon == null && System.currentTimeMillis() < deadline) {
        handler.postDelayed(poll[0]!!, 250)
      } else {
        // A scan started only for this lookup is stopped again
        if (!wasScanning) {
          stopScanning()
        }
        resolveBeacon(currentBeacon)
      }
    }
    // The first lookup runs synchronously on the calling main-thread post.
    poll[0]!!.run()
  }

  /**
   * Does nothing when the beacon is unknown or already disconnected.
   */
  private fun disconnect(mac: String) {
    val beacon = findBeacon(mac)
    if (beacon != null && beacon.state != KBConnState.Disconnected) {
      beacon.disconnect()
    }
  }

  override fun definition() = ModuleDefinition {
    Name("KBeacon")
    Events("onAdvertisement", "onBluetoothState", "onEventBeacon")

    // Both keys report the same combined result of hasBluetoothPermissions.
    Function<Any>("permissionStatus") {
      val status = if (hasBluetoothPermissions()) {
        "granted"
      } else {
        "denied"
      }

      return@Function mapOf(
        "bluetooth" to status,
        "location" to status,
      )
    }

    Function<Any>("bluetoothState") {
      val context = getContext()
      // From API 18 the adapter comes from BluetoothManager. Without a context it is null, and the
      // state is unsupported.
      val adapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        (context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
      } else {
        @Suppress("DEPRECATION")
        BluetoothAdapter.getDefaultAdapter()
      }
      return@Function when {
        adapter == null -> "unsupported"
        !adapter.isEnabled -> "off"
        // Below API 23 an enabled adapter counts as on. From API 23 it also needs
        // ACCESS_FINE_LOCATION, and a missing context gives unknown.
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
          ContextCompat.checkSelfPermission(context ?: return@Function "unknown", Manifest.permission.ACCESS_FINE_LOCATION) ==
          PackageManager.PERMISSION_GRANTED -> "on"
        else -> "unknown"
      }
    }

    AsyncFunction("requestPermission") { promise: Promise ->
      Handler(Looper.getMainLooper()).post {
        // Checks permission by trying to scan. granted is true only for scanning, so Bluetooth
        // being off also gives granted false, with state off.
        val state = this@BeaconModule.beginScan()
        promise.resolve(mapOf(
          "granted" to (state == "scanning"),
          "state" to state,
        ))
      }
    }

    AsyncFunction("startScan") { promise: Promise ->
      Handler(Looper.getMainLooper()).post {
        val state = this@BeaconModule.beginScan()
        promise.resolve(state)
      }
    }

    AsyncFunction("stopScan") { promise: Promise ->
      Handler(Looper.getMainLooper()).post {
        this@BeaconModule.stopScanning()
        promise.resolve(true)
      }
    }

    AsyncFunction("connect") { mac: String, password: String, timeoutMs: Double, promise: Promise ->
      Handler(Looper.getMainLooper()).post {
        // A null code resolves with the result, which is null when no beacon was found.
        this@BeaconModule.connect(mac, password, timeoutMs.toInt()) { result, code, message ->
          if (code != null) {
            promise.reject(code, message, null)
          } else {
            promise.resolve(result)
          }
        }
      }
    }

    AsyncFunction("changePassword") {
        mac: String,
        oldPassword: String,
        newPassword: String,
        result: Map<String, Any?>,
        promise: Promise ->
      fun reset(beacon: KBeacon) {
        // Success and failure both resolve, so this path never rejects the promise.
        beacon.modifyAdvPassword(
          oldPassword,
          newPassword,
          object : KBCfgCallback {
            override fun onSuccess() {
              promise.resolve(
                mapOf(
                  "mac" to beacon.mac,
                  "password" to newPassword,
                ),
              )
            }

            override fun onError(message: String?, errorCode: Int) {
              promise.resolve(
                mapOf(
                  "mac" to beacon.mac,
                  "status" to "FAILED",
                  "message" to (message ?: "Beacon password change error: $errorCode"),
                ),
              )
            }
          },
        )
      }

      Handler(Looper.getMainLooper()).post {
        // Unlike connect, a missing permission resolves with a DENIED status instead of rejecting.
        if (!hasBluetoothPermissions()) {
          promise.resolve(
            mapOf(
              "status" to "DENIED",
              "message" to "Bluetooth is not allowed for exampleapp",
            ),
          )
          return@post
        }

        val beacon = findBeacon(mac)
        if (beacon != null) {
          reset(beacon)
          return@post
        }

        // No scan is started here. The 5-second poll at 250 ms only finds beacons the manager
        // already has, or that an ongoing scan adds.
        val deadline = System.currentTimeMillis() + 5_000
        val check = arrayOfNulls<Runnable>(1)
        check[0] = Runnable {
          val found = findBeacon(mac)
          if (found != null) {
            reset(found)
          } else if (System.currentTimeMillis() < deadline) {
            handler.postDelayed(check[0]!!, 250)
          } else {
            promise.resolve(
              mapOf(
                "mac" to mac,
                "status" to "FAILED",
                "message" to "Beacon password change error: no beacon",
              ),
            )
          }
        }
        check[0]!!.run()
      }
    }

    AsyncFunction("ring") { mac: String, type: Int, seconds: Int, promise: Promise ->
      Handler(Looper.getMainLooper()).post {
        // Only the manager's known beacons are checked, once and without polling. An unknown MAC
        // resolves FAILED.
        val beacon = findBeacon(mac)
        if (beacon == null) {
          promise.resolve(
            mapOf(
              "status" to "FAILED",
              "mac" to mac,
              "message" to "KBeacon is not connected",
            ),
          )
          return@post
        }

        // Both callbacks resolve. They report the beacon's MAC, or the requested MAC when the
        // beacon has none.
        beacon.SendBeep(
          type,
          seconds,
          object : KBCfgCallback {
            override fun onSuccess() {
              promise.resolve(mapOf("status" to "SUCCESS", "mac" to (beacon.mac ?: mac)))
            }

            override fun onError(message: String?, errorCode: Int) {
              promise.resolve(
                mapOf(
                  "status" to "FAILED",
                  "mac" to (beacon.mac ?: mac),
                  "message" to (message ?: "Send beep error: $errorCode"),
                ),
              )
            }
          },
        )
      }
    }

    AsyncFunction("disconnect") { mac: String, promise: Promise ->
      Handler(Looper.getMainLooper()).post {
        disconnect(mac)
        // Resolves right after asking for the disconnect, without waiting for a state change.
        promise.resolve(null)
      }
    }

    // The fuller bodies of these functions are in ModuleDispatchFunction, by case.
    Function("setWatchedUuids") { uuids: List<String> ->
      ModuleDispatchFunction(this@BeaconModule, 2).invoke(arrayOf<Any?>(uuids))
    }

    Function<Any?>("stopMonitoring") {
      ModuleDispatchFunction(this@BeaconModule, 5).invoke(arrayOf<Any?>())
    }

    Function<Any?>("consumePendingEvents") {
      ModuleDispatchFunction(this@BeaconModule, 7).invoke(arrayOf<Any?>())
    }

    Function("connectionState") { mac: String ->
      ModuleDispatchFunction(this@BeaconModule, 6).invoke(arrayOf<Any?>(mac))
    }

    // While JS listens, background tag events come as onEventBeacon instead of being queued.
    OnStartObserving {
      // The listener and the flag are set together here, and OnStopObserving and OnDestroy clear
      // them together.
      TagEventMonitor.eventListener = ModuleDispatchFunction(this@BeaconModule, 0)
      TagEventMonitor.listenerAttached = true
    }

    OnStopObserving {
      TagEventMonitor.listenerAttached = false
      TagEventMonitor.eventListener = null
    }

    OnDestroy {
      // A module that is gone must not take the tag events: they are queued again.
      if (TagEventMonitor.eventListener?.module === this@BeaconModule) {
        TagEventMonitor.listenerAttached = false
        TagEventMonitor.eventListener = null
      }
      // Posted to the main looper like the other scan calls, so it runs after work already queued
      // there. A later beginScan or connect then creates a new manager.
      handler.post {
        stopScanning()
        beaconManager = null
      }
    }
  }

  companion object {
    /**
     * From API 31 the scan and connect permissions are needed as well as fine location. Below API
     * 31 fine location alone is needed, so the list is never empty.
     */
    @JvmStatic
    fun requiredPermissions(): List<String> =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        listOf(
          Manifest.permission.BLUETOOTH_SCAN,
          Manifest.permission.BLUETOOTH_CONNECT,
          Manifest.permission.ACCESS_FINE_LOCATION,
        )
      } else {
        listOf(Manifest.permission.ACCESS_FINE_LOCATION)
      }

    @JvmStatic
    fun connectionStateName(state: KBConnState?): String =
      when (state) {
        KBConnState.Connected -> "connected"
        KBConnState.Connecting -> "connecting"
        else -> "disconnected"
      }

    @JvmStatic
    fun connectionStateName(beacon: KBeacon): String = connectionStateName(beacon.state)
  }
}
