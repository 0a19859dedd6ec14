/*
 * Exposes a module named CallKitIntegration that lets JavaScript register an Android Telecom phone
 * account, report incoming calls, place outgoing calls and drive live connections that
 * CallConnectionService looks up by UUID. setup stores the TelecomManager and PhoneAccountHandle
 * in instance fields that later calls reuse. reportIncomingCall and the diagnostics helper rebuild
 * a handle with the same component and id when setup has not run, while startOutgoingCall requires
 * setup. Ongoing-call notifications go through CallKitService, and notification actions that
 * arrive as intents are parsed into a map that is either emitted as onOngoingCallAction or cached
 * until consumeCallAction reads it.
 */
package unnamed

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import androidx.core.app.NotificationManagerCompat
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.callkitintegration.CallConnectionService
import expo.modules.kotlin.modules.Module
import unnamed.ModuleDefinition
import java.util.LinkedHashMap

/**
 * Module whose instance fields carry state between JS calls: the Telecom objects from setup, the
 * ongoing notification id and one pending notification action.
 */
class CallKitModule : Module() {

    companion object {

        var instance: CallKitModule? = null

        /**
         * Starts from the foreground activity when there is one, so the opened screen stacks on
         * the app's task. Otherwise it starts from the application context, which needs
         * FLAG_ACTIVITY_NEW_TASK because a non-activity context cannot start an activity without
         * it. Any exception, such as no app handling the action, is logged and turned into false,
         * so JS gets a boolean and never an error.
         */
        fun startCallIntent(module: CallKitModule, reactContext: ReactApplicationContext, intent: Intent): Boolean {
            return try {
                val currentActivity = module.appContext.currentActivity
                if (currentActivity != null) {
                    currentActivity.startActivity(intent)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    reactContext.startActivity(intent)
                }
                true
            } catch (e: Exception) {
                println("[CallKitIntegration] cannot open ${intent.action}: ${e.message}")
                false
            }
        }

        /**
         * The forward UUID wins when both extras are present, and an intent with neither returns
         * null so unrelated intents are ignored. Example: only callkit_send_to_ai_uuid="abc" gives
         * action send_to_ai, uuid abc, and empty strings for absent caller fields.
         */
        fun parseCallkitExtras(module: CallKitModule, intent: Intent): Map<String, Any?>? {
            val forwardUuid = intent.getStringExtra("callkit_forward_mobile_uuid")
            val aiUuid = forwardUuid ?: intent.getStringExtra("callkit_send_to_ai_uuid")
                ?: return null

            val action = if (forwardUuid != null) "forward_to_mobile" else "send_to_ai"
            val callerNumber = intent.getStringExtra("callkit_caller_number") ?: ""
            val callerName = intent.getStringExtra("callkit_caller_name") ?: ""
            val map = mapOf(
                "action" to action,
                "uuid" to aiUuid,
                "callerNumber" to callerNumber,
                "callerName" to callerName
            )

            // The extras are stripped after reading, so a later parse of the same intent object
            // returns null instead of replaying the action.
            intent.removeExtra("callkit_send_to_ai_uuid")
            intent.removeExtra("callkit_forward_mobile_uuid")
            intent.removeExtra("callkit_caller_number")
            intent.removeExtra("callkit_caller_name")

            return map
        }

        /** Capability flags that affect ringing calls (null when not applicable). */
        fun getDiagnostics(module: CallKitModule, reactContext: ReactApplicationContext): LinkedHashMap<String, Any?> {
            // Either manager may be null, and each entry below guards for that instead of failing
            // the whole report.
            val notificationManager = reactContext.getSystemService(NotificationManager::class.java)
            val powerManager = reactContext.getSystemService(PowerManager::class.java)

            // Insertion order is kept for JS. fullScreenIntent is null below API 34, where the
            // check does not exist. callChannelImportance is null below API 26, or when no channel
            // is found. telecomAccountEnabled starts as false so the key is present even if the
            // Telecom lookup throws.
            val result = linkedMapOf<String, Any?>(
                "fullScreenIntent" to (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && notificationManager != null)
                    notificationManager.canUseFullScreenIntent() else null),
                "batteryUnrestricted" to (powerManager?.isIgnoringBatteryOptimizations(reactContext.packageName) ?: false),
                "notificationsEnabled" to NotificationManagerCompat.from(reactContext).areNotificationsEnabled(),
                "callChannelImportance" to (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null)
                    NotificationChannelUtils.getChannel(notificationManager)?.importance else null),
                "telecomAccountEnabled" to false
            )

            return try {
                // Reuses the fields from setup when present; otherwise it builds a handle with the
                // same component and id, so the lookup targets the same account setup registers.
                val telecomManager = module.telecomManager ?: reactContext.getSystemService(TelecomManager::class.java)
                val handle = module.phoneAccountHandle ?: PhoneAccountHandle(
                    ComponentName(reactContext, CallConnectionService::class.java),
                    "iknowpc_voip"
                )
                // An account that was never registered makes getPhoneAccount return null, which
                // reports false.
                val enabled = telecomManager?.getPhoneAccount(handle)?.isEnabled == true
                result["telecomAccountEnabled"] = enabled
                result
            } catch (e: Exception) {
                // On failure telecomAccountEnabled stays false and telecomError holds the
                // exception type and message, e.g. "IllegalStateException: reason".
                result["telecomError"] = "${e.javaClass.simpleName}: ${e.message}"
                result
            }
        }

    }

    /**
     * Volatile so a write from one thread is seen by reads on another. startOngoingCall sets it
     * and stopOngoingCall clears it.
     */
    @Volatile
    private var notificationId: Int? = null

    /**
     * Holds at most one undelivered notification action. OnNewIntent writes it, and it is cleared
     * either after the action is emitted or when consumeCallAction reads it.
     */
    @Volatile
    private var cachedMap: Map<String, Any?>? = null

    /**
     * Both stay null until setup runs; startOutgoingCall depends on them.
     */
    private var telecomManager: TelecomManager? = null
    private var phoneAccountHandle: PhoneAccountHandle? = null

    /**
     * Uses the same callUUID payload key as the other call events, so JS handlers read them the
     * same way.
     */
    fun sendEndCallEvent(uuid: String) {
        sendEvent("onEndCall", mapOf(Pair("callUUID", uuid)))
    }

    fun sendSetHeldEvent(uuid: String, held: Boolean) {
        sendEvent("onSetHeld", mapOf(
            Pair("callUUID", uuid),
            Pair("held", held)
        ))
    }

    override fun definition() = ModuleDefinition {
        // The name JavaScript uses to load this module.
        Name("CallKitIntegration")

        // sendEvent can only emit names listed here, including onOngoingCallAction, which
        // OnNewIntent fires.
        Events(
            "onAnswerCall", "onEndCall",
            "onSetMuted", "onSetHeld",
            "onAudioSessionActivated", "onAudioSessionDeactivated", "onAudioRouteChanged",
            "onCallAction", "onOngoingCallAction"
        )

        // A missing or non-string uuid returns an empty map without starting the service. JS
        // numbers arrive as Number, so callDuration 12.0 becomes 12, and an absent duration
        // becomes 0. isCallOnGoing defaults to true.
        Function("startOngoingCall") { options: Map<String, Any?>, actionIds: List<String>, actionTitles: List<String> ->
            val uuid = options["uuid"] as? String ?: return@Function emptyMap<String, Any?>()
            val id = CallKitService.startForegroundService(
                appContext.reactContext!!,
                uuid = uuid,
                callerName = options["callerName"] as? String,
                avatar = options["avatar"] as? String,
                callType = options["callType"] as? String,
                callDuration = (options["callDuration"] as? Number)?.toInt() ?: 0,
                isCallOnGoing = options["isCallOnGoing"] as? Boolean ?: true,
                actionIds = actionIds,
                actionTitles = actionTitles
            )
            // The id is kept and also returned, so JS can pass it back to updateOngoingCall.
            notificationId = id
            mapOf("notificationId" to id)
        }

        // Unlike start, absent notificationId and callDuration are passed as null rather than
        // defaulted.
        Function("updateOngoingCall") { options: Map<String, Any?> ->
            CallKitService.updateOngoingCallNotification(
                callerName = options["callerName"] as? String,
                avatar = options["avatar"] as? String,
                callType = options["callType"] as? String,
                notificationId = (options["notificationId"] as? Number)?.toInt(),
                callDuration = (options["callDuration"] as? Number)?.toInt(),
                isCallOnGoing = options["isCallOnGoing"] as? Boolean ?: true,
            )
        }

        Function("stopOngoingCall") {
            CallKitService.stopForegroundService(appContext.reactContext!!)
            // Cleared after stopping the service so no stale id remains for a stopped
            // notification.
            notificationId = null
        }

        // Keeps the latest notification action until JS consumes it; sends it right away when JS is running
        OnNewIntent {
            // A null intent, or one without call extras, returns before any state changes.
            val intent = it ?: return@OnNewIntent
            val map = parseCallkitExtras(this@CallKitModule, intent) ?: return@OnNewIntent
            // Cached first and cleared only after emitting, so when no React instance is active
            // the action survives for consumeCallAction. A newer action overwrites an older unread
            // one.
            cachedMap = map
            if (appContext.hasActiveReactInstance) {
                sendEvent("onOngoingCallAction", map)
                cachedMap = null
            }
        }

        // Read-and-clear: the first call returns the pending map and a second call returns null.
        Function("consumeCallAction") {
            val result = cachedMap
            cachedMap = null
            result
        }

        Function("setForwardToMobileEnabled") { enabled: Boolean, uuid: String ->
            CallKitService.setForwardToMobileEnabled(appContext.reactContext!!, uuid, enabled)
        }

        Function("setSendToAiEnabled") { enabled: Boolean ->
            CallKitService.setSendToAiEnabled(appContext.reactContext!!, enabled)
        }

        // Must run before startOutgoingCall. Running it again registers the same handle again,
        // which Telecom treats as an update of that account.
        Function("setup") { label: String ->
            val reactContext = appContext.reactContext!!
            telecomManager = reactContext.getSystemService(TelecomManager::class.java)
            // The id must match the fallback handles built in getDiagnostics and
            // reportIncomingCall, or those calls would refer to a different account.
            phoneAccountHandle = PhoneAccountHandle(ComponentName(reactContext, CallConnectionService::class.java), "iknowpc_voip")

            val builder = PhoneAccount.builder(phoneAccountHandle, label)

            builder.setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER)
            var supportedUriSchemes = ArrayList<String>()
            // Declares tel and sip as the URI schemes this account accepts.
            supportedUriSchemes.add(PhoneAccount.SCHEME_TEL)
            supportedUriSchemes.add(PhoneAccount.SCHEME_SIP)
            builder.setSupportedUriSchemes(supportedUriSchemes);

            // Register with telecom
            telecomManager!!.registerPhoneAccount(builder.build());
        }

        // Returns without reporting anything when no TelecomManager can be obtained.
        Function("reportIncomingCall") { uuid: String, number: String, callerName: String, supportsVideo: Boolean ->
            val reactContext = appContext.reactContext!!
            val tm = telecomManager ?: reactContext.getSystemService(TelecomManager::class.java)
                ?: return@Function
            val handle = phoneAccountHandle ?: PhoneAccountHandle(
                ComponentName(reactContext, CallConnectionService::class.java),
                "iknowpc_voip"
            )

            val extras = Bundle()
            // The call address encodes the UUID as scheme:uuid, so a UUID "abc" becomes the
            // CallConnectionService scheme followed by ":abc".
            extras.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, Uri.parse(CallConnectionService.SCHEME_CALL_UUID + ":" + uuid))
            extras.putBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS, Bundle().apply {
                putString(CallConnectionService.EXTRA_CALLEE_UUID, uuid)
                putString(CallConnectionService.EXTRA_LOCALIZED_CALLER_NAME, callerName)
                // The caller's number goes into the inner extras under the address key, separate
                // from the UUID-based address above.
                putString(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, number)
            })
            // supportsVideo picks a two-way video state; otherwise the call is audio only.
            extras.putInt(
                TelecomManager.EXTRA_INCOMING_VIDEO_STATE,
                if (supportsVideo) VideoProfile.STATE_BIDIRECTIONAL else VideoProfile.STATE_AUDIO_ONLY
            )

            // Failures are logged and rethrown, so JS receives an error for a call Telecom
            // rejected.
            try {
                tm.addNewIncomingCall(handle, extras)
            } catch (se: SecurityException) {
                println("[CallKitIntegration] addNewIncomingCall threw SecurityException: ${se.message}")
                throw se
            } catch (other: Exception) {
                println("[CallKitIntegration] addNewIncomingCall threw: ${other::class.java.simpleName}: ${other.message}")
                throw other
            }
        }

        /**
         * Places an outgoing call through the registered phone account.
         * handle is how the UI shows the callee, localizedCallerName the caller's display name.
         */
        Function("startOutgoingCall") { uuid: String, handle: String, localizedCallerName: String ->

            check(phoneAccountHandle != null) { "outgoingCall fail: phoneAccountHandle must not be null" }

            // The check above throws IllegalStateException when setup has not run. setup assigns
            // telecomManager and the handle together, so passing the check means telecomManager is
            // set as well.
            telecomManager!!.placeCall(
                Uri.parse(CallConnectionService.SCHEME_CALL_UUID + ":" + uuid),
                Bundle().apply {
                    // The handle routes the outgoing call through this app's account instead of
                    // letting the system choose one.
                    putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
                    putParcelable(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, Bundle().apply {
                        putString(CallConnectionService.EXTRA_CALLEE_UUID, uuid);
                        putString(CallConnectionService.EXTRA_LOCALIZED_CALLER_NAME, localizedCallerName);
                    });
                }
            )
            // Echoes the inputs back so JS can correlate the placed call.
            mapOf("callUUID" to uuid, "handle" to handle)
        }

        Function("diagnostics") {
            // The context is cast because the helper takes a ReactApplicationContext.
            getDiagnostics(this@CallKitModule, appContext.reactContext as ReactApplicationContext)
        }

        Function("ringReadiness") {
            CallConnectionService.getRingReadiness(appContext.reactContext!!)
        }

        Function("requestBiometricPermission") { reason: String ->
            CallKitService.requestBiometricPermission(reason)
        }

        Function("biometricPermissionStatus") { 0 }

        Function("openFullScreenIntentSettings") {
            // Below API 34 this settings screen does not exist, so it returns false without
            // opening anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startCallIntent(this@CallKitModule, appContext.reactContext as ReactApplicationContext, Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT).apply {
                    // The package URI opens this app's own page within the settings screen.
                    data = Uri.fromParts("package", appContext.reactContext!!.packageName, null)
                })
            } else false
        }

        Function("requestIgnoreBatteryOptimizations") {
            startCallIntent(this@CallKitModule, appContext.reactContext as ReactApplicationContext, Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                // The package URI points the system dialog at this app.
                data = Uri.parse("package:${appContext.reactContext!!.packageName}")
            })
        }

        Function("reportCallConnected") { uuid: String ->

            val conn = CallConnectionService.getConnection(uuid)
            // An unknown UUID is ignored silently, like the other per-call functions below.
            if (conn == null) {
                return@Function
            }
            // Moves the Telecom connection into the active state.
            conn.setActive()
        }

        /** Reports that the call ended for the given reason and releases the connection. */
        Function("reportCallEnded") { uuid: String, reason: Int ->

            val conn = CallConnectionService.getConnection(uuid)
            if (conn == null) {
                return@Function
            }
            // RemoteEnded and DeclinedElsewhere both map to REMOTE. A reason matching no branch
            // skips setDisconnected, but the connection is still destroyed below.
            when (reason) {
                Reason.RemoteEnded -> conn.setDisconnected(DisconnectCause(DisconnectCause.REMOTE))
                Reason.Failed -> conn.setDisconnected(DisconnectCause(DisconnectCause.ERROR))
                Reason.Unanswered -> conn.setDisconnected(DisconnectCause(DisconnectCause.MISSED))
                Reason.DeclinedElsewhere -> conn.setDisconnected(DisconnectCause(DisconnectCause.REMOTE))
            }
            // destroy runs after the disconnect cause is set and releases the connection.
            conn.destroy()
        }

        /** Ends the call from the app side as a local hang-up. */
        Function("endCall") { uuid: String ->

            val conn = CallConnectionService.getConnection(uuid)
            if (conn == null) {
                return@Function
            }

            // LOCAL marks the hang-up as coming from this device.
            conn.setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
            conn.destroy()
        }

        Function("setHeld") { uuid: String, onHold: Boolean ->

            val conn = CallConnectionService.getConnection(uuid)
            if (conn == null) {
                // Returns false so JS can tell that no connection matched; a successful call
                // returns true.
                return@Function false
            }

            conn.setOnHold(onHold);
            true
        }

        Function("setMuted") { uuid: String, muted: Boolean ->

            val conn = CallConnectionService.getConnection(uuid)
            if (conn == null) {
                return@Function
            }

            conn.setMuted(muted);
        }

        Function("fulfillAnswerAction") { uuid: String ->

            val conn = CallConnectionService.getConnection(uuid)
            if (conn == null) {
                return@Function
            }

            conn.fulfillCallSession()
        }

        Function("answerCall") { uuid: String ->

            val conn = CallConnectionService.getConnection(uuid)
            if (conn == null) {
                return@Function
            }
        }

        /** Returns the audio routes of the current connection; empty when no connection exists. */
        Function("getAvailableAudioRoutes") {
            // Uses whichever connection exists, so with several calls the routes come from one
            // chosen by CallConnectionService.
            val conn = CallConnectionService.getAnyConnection()
                ?: return@Function emptyList<Map<String, Any>>()
            // Sets the shared VoIP flag before the connection switches modes.
            CallConnectionService.voipAudioMode = true
            // VoIP audio mode is enabled only when the connection reports at least one route; the
            // returned value is the classified route list.
            conn.setAudioModeIsVoip(conn.connectionAudioRoutes.isNotEmpty())
            conn.classifyAudioRoute()
        }

        /** Selects an audio route by id, optionally for a specific call. */
        Function("selectAudioRoute") { id: String, uuid: String? ->
            CallConnectionService.selectAudioRouteById(uuid, id)
        }

        Function("reassertAudioRoute") { uuid: String? ->
            CallConnectionService.voipAudioMode = true
            // Prefers the connection for the given UUID and falls back to any connection when the
            // UUID is null or unknown.
            val conn = uuid?.let { CallConnectionService.getConnection(it) } ?: CallConnectionService.getAnyConnection()
            if (conn == null) {
                // Returns an error string instead of throwing; a successful call returns null.
                return@Function "Connection doesn't exist"
            }
            conn.setAudioModeIsVoip(true)
            // The hold flag is ORed into the existing capabilities, so flags already set are kept.
            conn.setConnectionCapabilities(conn.connectionCapabilities or Connection.CAPABILITY_SUPPORT_HOLD)
            conn.requestRedirectToSpeaker()
            null
        }

        // Nothing to configure on Android
        Function("configureAudioSessionForVoIP") {

        }

        Function("isAvailable") {
            true
        }

        Function("getActiveCallUUID") {
            CallConnectionService.getAnyConnectionUUID()
        }
    }

}
