package unnamed

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import expo.modules.callkitintegration.CallConnectionService
import expo.modules.callkitintegration.OngoingCallService
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class CallKitIntegrationModule : Module() {
  @JvmField
  var telecomManager: TelecomManager? = null

  @JvmField
  var phoneAccountHandle: PhoneAccountHandle? = null

  /**
   * Marked volatile because the intent callback writes fields that async functions read on other
   * threads.
   */
  @Volatile
  private var lastCallState: Int? = null

  // Call action taken from the last launching intent, kept until JS consumes it.
  @JvmField
  @Volatile
  var pendingCallAction: Map<String, String>? = null

  //region overrides

  override fun definition() = ModuleDefinition {
    Name("CallKitIntegration")

    // Define the events that the module can send
    Events(
      "onAnswerCall",
      "onEndCall",
      "onSetMuted",
      "onSetHeld",
      "onAudioSessionActivated",
      "onAudioSessionDeactivated",
      "onAudioRouteChanged",
      "onCallAction",
      "onOngoingCallAction"
    )

    // Bridge methods for forward-to-mobile settings
    AsyncFunction("setForwardToMobileEnabled") { enabled: Boolean, savedAt: String ->
      Log.d(TAG, "Setting forward to mobile enabled: $enabled, savedAt: $savedAt")
      bridge(0, enabled, savedAt)
    }

    AsyncFunction("setSendToAiEnabled") { enabled: Boolean ->
      Log.d(TAG, "Setting send to AI enabled: $enabled")
      bridge(1, enabled)
    }

    // Registers the self-managed phone account used for calls.
    AsyncFunction("setup") { appName: String ->
      Log.d(TAG, "Setting up CallKitManager with: $appName")
      bridge(2, appName)
    }

    AsyncFunction("reportIncomingCall") { uuid: String, handle: String, localizedCallerName: String, hasVideo: Boolean ->
      Log.d(TAG, "Incoming call reported with hasVideo: $hasVideo")
      // The body reads uuid, caller name, caller number.
      bridge(3, uuid, localizedCallerName, handle)
    }

    AsyncFunction("startOutgoingCall") { uuid: String, handle: String, contactIdentifier: String ->
      Log.d(TAG, "Starting outgoing call")
      bridge(4, uuid, contactIdentifier, handle)
    }

    // Returns a snapshot of call-related state for the JS connectivity screen.
    AsyncFunction<Any?>("diagnostics") {
      bridge(10)
    }

    // Whether each mechanism an incoming call screen depends on is in place.
    AsyncFunction<Any?>("ringReadiness") {
      // Without a React context every check reports ready, so JS can't tell "unknown" from
      // "granted".
      val ctx = appContext.reactContext ?: return@AsyncFunction mapOf(
        "fullScreenIntent" to true,
        "microphone" to true,
        "phoneCall" to true,
        "bluetoothConnect" to true,
        "notifications" to true,
        "batteryUnrestricted" to true,
      )
      val notificationManager = ctx.getSystemService(NotificationManager::class.java)
      val powerManager = ctx.getSystemService(PowerManager::class.java)
      mapOf(
        // Below API 34 full-screen intents are always granted.
        "fullScreenIntent" to
          (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
            (notificationManager?.canUseFullScreenIntent() ?: true)),
        "microphone" to
          (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED),
        "phoneCall" to
          (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) ==
            PackageManager.PERMISSION_GRANTED),
        // BLUETOOTH_CONNECT is a runtime permission only on Android 12+.
        "bluetoothConnect" to
          (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED),
        "notifications" to NotificationManagerCompat.from(ctx).areNotificationsEnabled(),
        "batteryUnrestricted" to (powerManager?.isIgnoringBatteryOptimizations(ctx.packageName) ?: true),
      )
    }

    // Biometric permissions are granted at install time on Android.
    AsyncFunction("requestBiometricPermission") { reason: String ->
      mapOf(
          Pair(
              "granted",
              false
          ),
          Pair("status", "notAvailable"),
          Pair(
              "biometry",
              "none"
          ),
          Pair("code", 0)
      )
    }

    AsyncFunction<Any?>("biometricPermissionStatus") {
      mapOf(
          Pair(
              "granted",
              false
          ),
          Pair("status", "notAvailable"),
          Pair(
              "biometry",
              "none"
          ),
          Pair("code", 0)
      )
    }

    // Opens the system's full-screen-intent settings page for this app.
    // Resolves false below API 34, where this special access doesn't exist.
    AsyncFunction<Any?>("openFullScreenIntentSettings") {
      bridge(12)
    }

    // Opens the system dialog asking to exempt this app from battery optimization.
    // The result only tells whether the intent itself launched.
    AsyncFunction<Any?>("requestIgnoreBatteryOptimizations") {
      bridge(13)
    }

    AsyncFunction("reportCallConnected") { uuid: String ->
      Log.d(TAG, "Call connected")
      CallHelper.answerCall(
          uuid
      )
      println(
          "[CallKitIntegration] Call connected: $uuid"
      )
    }

    AsyncFunction("reportCallEnded") { uuid: String, reason: Int ->
      Log.d(TAG, "Call ended with reason: $reason")
      CallHelper.rejectCall(3, uuid)
      println(
          "[CallKitIntegration] Call ended: $uuid"
      )
    }

    AsyncFunction("endCall") { uuid: String ->
      Log.d(TAG, "Ending call: $uuid")
      CallHelper.rejectCall(2, uuid)
      // As CallKit's end-call action does, the end is reported back to JS.
      emitEndCall(uuid)
    }

    AsyncFunction("setHeld") { uuid: String, onHold: Boolean ->
      Log.d(TAG, "Setting held: $onHold for call: $uuid")
      // An unknown id applies nothing and returns false. When held is false, the call is made
      // active again.
      val call = CallConnectionService.connections[uuid]
      val applied = when {
        call == null -> false
        onHold -> { call.setOnHold(); true }
        else -> { call.setActive(); true }
      }
      println(
          "[CallKitIntegration] setHeld $uuid held=$onHold applied=$applied"
      )
      // As CallKit's set-held action does, the change is reported back to JS.
      if (applied) emitSetHeld(uuid, onHold)
      applied
    }

    AsyncFunction("setMuted") { uuid: String, muted: Boolean ->
      Log.d(TAG, "Setting muted: $muted for call: $uuid")
      println(
          "[CallKitIntegration] setMuted: $muted"
      )
    }

    AsyncFunction("fulfillAnswerAction") { uuid: String ->
      Log.d(TAG, "Fulfilling answer action for: $uuid")
      println(
          "[CallKitIntegration] fulfillAnswerAction: $uuid (no-op on Android)"
      )
    }

    AsyncFunction("answerCall") { uuid: String ->
      Log.d(TAG, "Answering call: $uuid")
      println(
          "[CallKitIntegration] answerCall: $uuid (no-op on Android)"
      )
    }

    AsyncFunction<Any?>("getAvailableAudioRoutes") {
      val routes = bridge(14) as List<*>
      Log.d(TAG, "getAvailableAudioRoutes: ${routes.size} routes")
      routes
    }

    AsyncFunction("selectAudioRoute") { type: String, address: String? ->
      Log.d(TAG, "selectAudioRoute: type=$type address=$address")
      bridge(6, type, address)
    }

    // Re-applies the current communication route.
    AsyncFunction("reassertAudioRoute") { callId: String? ->
      Log.d(TAG, "reassertAudioRoute: callId=$callId")
      // Without an explicit id, fall back to the active call.
      val resolvedId = callId ?: CallHelper.getActiveCallId() ?: return@AsyncFunction null
      val route = CallHelper.getAudioRoute(resolvedId)
              ?: return@AsyncFunction null
      // Applies the route the call already has again, then returns that route's name.
      CallHelper.setAudioRoute(
              route,
              resolvedId
      )
      val routeName = CallHelper.getAudioRouteName(route)
      println(
              "[CallKitIntegration] Re-asserted Telecom audio route: $routeName"
      )

      routeName
    }

    AsyncFunction<Any?>("configureAudioSessionForVoIP") {
      Log.d(TAG, "configureAudioSessionForVoIP")
      bridge(15)
    }

    AsyncFunction<Any?>("isAvailable") {
      Log.d(TAG, "Checking availability")
      bridge(7)
    }

    AsyncFunction<Any?>("getActiveCallUUID") {
      CallHelper.getActiveCallId()
    }

    // Returns the call action delivered by a launching intent, once.
    AsyncFunction<Any?>("consumeCallAction") {
      bridge(9)
    }

    OnNewIntent { intent ->
      // Keeps the call action for consumeCallAction and tells JS that one is waiting.
      CallKitBridgeFunction(this@CallKitIntegrationModule, -1).invoke(intent)
    }

    // Ongoing-call controls
    // The two lists are the foreground service types to start with, and the ones to try when
    // those are refused.
    AsyncFunction("startOngoingCall") { call: Map<String, Any?>, types: List<String>, fallbackTypes: List<String> ->
      Log.d(TAG, "startOngoingCall: call=$call types=$types fallbackTypes=$fallbackTypes")
      bridge(5, call, types, fallbackTypes)
    }

    AsyncFunction("updateOngoingCall") { call: Map<String, Any?> ->
      Log.d(TAG, "updateOngoingCall: call=$call")
      // callData is assigned even when no service instance exists. The result only tells whether
      // an update was posted.
      OngoingCallService.callData = call

      val service = OngoingCallService.instance
      if (service == null) {
        return@AsyncFunction false
      }
      // The update runs on the service's main handler, not on the calling thread.
      service.mainHandler.post(OngoingCallServiceTask(service, 0))
      true
    }

    AsyncFunction<Any?>("stopOngoingCall") {
      Log.d(TAG, "stopOngoingCall")
      bridge(8)
    }
  }

  // RN module event emitters

  fun emitEndCall(callUuid: String) = sendEvent("onEndCall", mapOf("callUUID" to callUuid))
  /**
   * JS receives the payload keys callUUID and held.
   */
  fun emitSetHeld(callUuid: String, held: Boolean) = sendEvent("onSetHeld", mapOf("callUUID" to callUuid, "held" to held))

  //endregion overrides

  // Runs a function's body: the opcode picks it in CallKitBridgeFunction, which reads the
  // arguments by position.
  private fun bridge(opcode: Int, vararg args: Any?): Any? =
    CallKitBridgeFunction(this, opcode).invoke(arrayOf(*args))

  // Snapshot of notification, battery and Telecom state relevant to calls.
  fun collectCallDiagnostics(context: Context): Map<String, Any?> {
    val notificationManager = context.getSystemService(NotificationManager::class.java)
    val powerManager = context.getSystemService(PowerManager::class.java)
    var channelImportance: Int? = null
    // channelImportance stays null below API 26 or when no call channel exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
      val channel: NotificationChannel? = NotificationChannels.getCallChannel(notificationManager)
      if (channel != null) {
        channelImportance = channel.importance
      }
    }
    // Insertion-ordered and mutable, so the telecom fields can be filled in after the try.
    val base = linkedMapOf(
      "fullScreenIntent" to
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          // Null below API 34 marks the check as not applicable. ringReadiness reports true in
          // that case.
          notificationManager?.canUseFullScreenIntent()
        } else {
          null
        },
      "batteryUnrestricted" to
        (powerManager?.isIgnoringBatteryOptimizations(context.packageName) ?: false),
      "notificationsEnabled" to NotificationManagerCompat.from(context).areNotificationsEnabled(),
      "callChannelImportance" to channelImportance,
      "telecomAccountEnabled" to false,
    )
    return try {
      // Falls back to the system service and to a freshly built handle when setup hasn't run. The
      // "iknowpc_voip" id must stay the same as in setup, or the lookup finds a different account.
      val tm: TelecomManager? = telecomManager ?: context.getSystemService(TelecomManager::class.java)
      val handle: PhoneAccountHandle =
        phoneAccountHandle ?: PhoneAccountHandle(
          ComponentName(context, CallConnectionService::class.java),
          "iknowpc_voip",
        )
      val account: PhoneAccount? = if (tm != null) tm.getPhoneAccount(handle) else null
      base["telecomAccountEnabled"] = (account?.isEnabled == true)
      base
    } catch (e: Exception) {
      // On any exception the other fields are still returned, telecomAccountEnabled stays false,
      // and the error text is added under telecomError.
      base["telecomError"] = "${e.javaClass.simpleName}: ${e.message}"
      base
    }
  }

  fun startIntentActivity(context: Context, intent: Intent): Boolean =
    try {
      val activity: Activity? = appContext.currentActivity
      if (activity != null) {
        activity.startActivity(intent)
      } else {
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
      // True only means startActivity didn't throw, not that the user granted anything.
      true
    } catch (e: Exception) {
      println("[CallKitIntegration] cannot open ${intent.action}: ${e.message}")
      false
    }

  // Reads the forward-to-mobile / send-to-AI action from an intent and removes its extras.
  fun consumeCallExtras(intent: Intent): Map<String, String>? {
    var action: String? = null
    var uuid: String? = intent.getStringExtra("callkit_forward_mobile_uuid")
    if (uuid != null) {
      action = "forward_to_mobile"
    } else {
      uuid = intent.getStringExtra("callkit_send_to_ai_uuid")
      if (uuid != null) action = "send_to_ai"
    }
    return if (uuid == null) null
      else {
        val extras = mapOf(
          "action" to action!!,
          "uuid" to uuid,
          "callerNumber" to (intent.getStringExtra("callkit_caller_number") ?: ""),
          "callerName" to (intent.getStringExtra("callkit_caller_name") ?: ""),
        )
        // Extras are removed so the same intent, read again through currentActivity in
        // consumeCallAction, doesn't deliver the action twice.
        intent.removeExtra("callkit_send_to_ai_uuid")
        intent.removeExtra("callkit_forward_mobile_uuid")
        intent.removeExtra("callkit_caller_number")
        intent.removeExtra("callkit_caller_name")
        extras
      }
  }

  companion object {
    private const val TAG = "CallKitBridge"

    /**
     * Null until setup runs on this module.
     */
    @JvmField
    var instance: CallKitIntegrationModule? = null
  }
}
