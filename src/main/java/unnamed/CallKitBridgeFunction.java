/*
 * Bridges calls into Android telephony and audio. Each instance is bound to one opcode, and invoke
 * runs that opcode's branch against the shared module, taking an Object[] of arguments or, for any
 * unlisted opcode, an Intent. Opcode 2 registers the phone account and stores the TelecomManager
 * and handle on the module. Opcodes 3, 4 and 10 read those fields, so 3 and 4 report an error and
 * return null until 2 has run. Other branches persist flags to the "callkit_integration"
 * preferences, start or stop OngoingCallService, route audio, list output devices, gather
 * diagnostics and open system settings. The default branch and opcode 9 hand off through
 * module.pendingCallAction: the first stores call-action extras and raises an event, and the second
 * returns and clears them.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.core.content.ContextCompat;


import expo.modules.callkitintegration.CallConnectionService;
import expo.modules.callkitintegration.OngoingCallService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implements Function1 so one class can serve every bridged function; the opcode chosen at
 * construction decides which branch of invoke runs on every call.
 */
public final class CallKitBridgeFunction implements Function1 {
    /**
     * Fixed per instance. Values 0 to 15 select a branch, and anything else falls to the
     * Intent-handling default.
     */
    public final int opcode;
    /**
     * Holds the state shared across branches: context access, telecomManager, phoneAccountHandle
     * and pendingCallAction.
     */
    public final CallKitIntegrationModule module;

    public CallKitBridgeFunction(CallKitIntegrationModule module, int opcode) {
        this.opcode = opcode;
        this.module = module;
    }

    /**
     * Arguments are read by position from the array, so the caller's order must match each branch.
     * For example, opcode 3 expects uuid, caller name and caller number at indexes 0, 1 and 2. A
     * wrong type at any index fails its cast with ClassCastException, which the outer catch passes
     * on unchanged.
     */
    @Override
    public final Object invoke(Object argsArray) {
        try {
            switch (opcode) {
                case 0: {
                    Object[] args = (Object[]) argsArray;
                    // Index 1 holds the tail string and index 0 the flag, the reverse of the order
                    // they are read in.
                    String forwardTail = (String) args[1];
                    boolean forwardEnabled = (Boolean) args[0];
                    Context context = this.module.getAppContext().getReactContext();
                    // Without a context nothing is saved, and false tells the caller so.
                    if (context == null) {
                        return Boolean.FALSE;
                    }
                    // Mode 0 opens the preferences private to the app. apply writes to disk
                    // asynchronously, so true means the edit was accepted in memory, not that it
                    // reached storage.
                    context.getSharedPreferences("callkit_integration", Context.MODE_PRIVATE).edit()
                            .putBoolean("forward_mobile", forwardEnabled).putString("forward_mobile_tail", forwardTail)
                            .apply();
                    return Boolean.TRUE;
                }
                case 1: {
                    Object[] args = (Object[]) argsArray;
                    boolean sendToAi = (Boolean) args[0];
                    Context context = this.module.getAppContext().getReactContext();
                    if (context == null) {
                        return Boolean.FALSE;
                    }
                    // Writes to the same preferences file as opcode 0, so both flags are stored
                    // side by side.
                    context.getSharedPreferences("callkit_integration", Context.MODE_PRIVATE).edit()
                            .putBoolean("send_to_ai", sendToAi).apply();
                    return Boolean.TRUE;
                }
                case 2: {
                    Object[] args = (Object[]) argsArray;
                    String accountLabel = (String) args[0];
                    CallKitIntegrationModule module = this.module;
                    Context context = module.getAppContext().getReactContext();
                    if (context == null) {
                        // The branch returns null after reporting, so no setup state is written
                        // when the context is missing.
                        UnsupportedOperations.report("React context not available");
                        return null;
                    }
                    // Set before registration, so the static instance points at this module even
                    // if TelecomManager turns out to be unavailable.
                    CallKitIntegrationModule.instance = module;
                    // May be null. Later branches test for that, and registration below is skipped
                    // rather than failing.
                    module.telecomManager = context.getSystemService(TelecomManager.class);
                    ComponentName componentName = new ComponentName(context, CallConnectionService.class);
                    // The handle id is fixed, so repeated setup calls build an identical handle
                    // and register under the same account identity each time.
                    PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, "iknowpc_voip");
                    module.phoneAccountHandle = phoneAccountHandle;
                    // The account accepts both tel and sip addresses, and its label is the string
                    // supplied by the caller in args[0].
                    PhoneAccount account = PhoneAccount.builder(phoneAccountHandle, accountLabel).setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).setSupportedUriSchemes(CollectionsKt.listOf(new String[]{"tel", "sip"})).build();
                    TelecomManager telecomManager = module.telecomManager;
                    if (telecomManager != null) {
                        telecomManager.registerPhoneAccount(account);
                    }
                    System.out.println("[CallKitIntegration] setup complete for " + accountLabel);
                    return Unit.INSTANCE;
                }
                case 3: {
                    Object[] args = (Object[]) argsArray;
                    String callerNumber = (String) args[2];
                    String callerName = (String) args[1];
                    String uuid = (String) args[0];
                    CallKitIntegrationModule module = this.module;
                    TelecomManager telecomManager = module.telecomManager;
                    // The three checks run in order, so a call made before setup reports the
                    // TelecomManager message first even if the handle is also missing.
                    if (telecomManager == null) {
                        UnsupportedOperations.report("TelecomManager not initialized");
                        return null;
                    }
                    PhoneAccountHandle phoneAccountHandle = module.phoneAccountHandle;
                    if (phoneAccountHandle == null) {
                        UnsupportedOperations.report("PhoneAccount not registered");
                        return null;
                    }
                    Context context = module.getAppContext().getReactContext();
                    if (context == null) {
                        UnsupportedOperations.report("Context not available");
                        return null;
                    }
                    // On API 26 and later, MANAGE_OWN_CALLS is required. checkSelfPermission
                    // returns 0 only when the permission is granted, so any other value stops the
                    // call before Telecom is asked. Below 26 the check is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(context, "android.permission.MANAGE_OWN_CALLS") != PackageManager.PERMISSION_GRANTED) {
                        UnsupportedOperations.report("MANAGE_OWN_CALLS permission not granted");
                        return null;
                    }
                    // The extras carry the uuid and caller details alongside the account handle
                    // and a tel: address built from the number.
                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", uuid);
                    bundle.putString("callerName", callerName);
                    bundle.putString("callerNumber", callerNumber);
                    bundle.putParcelable("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccountHandle);
                    // Uri.fromParts encodes the number as the scheme-specific part, so characters
                    // such as '#' or spaces are escaped rather than breaking the URI.
                    bundle.putParcelable("android.telecom.extra.INCOMING_CALL_ADDRESS", Uri.fromParts("tel", callerNumber, null));
                    // Stored statically before addNewIncomingCall, so the connection service
                    // already has an application context when Telecom reaches it.
                    CallConnectionService.appContext = context.getApplicationContext();
                    telecomManager.addNewIncomingCall(phoneAccountHandle, bundle);
                    // The notification is shown in addition to the Telecom report, independent of
                    // how Telecom goes on to handle the call.
                    CallHelper.showIncomingCallNotification(uuid, callerName, callerNumber);
                    System.out.println("[CallKitIntegration] Incoming call reported: ".concat(uuid));
                    return Unit.INSTANCE;
                }
                case 4: {
                    Object[] args = (Object[]) argsArray;
                    String callerNumber = (String) args[2];
                    String callerName = (String) args[1];
                    String uuid = (String) args[0];
                    CallKitIntegrationModule module = this.module;
                    TelecomManager telecomManager = module.telecomManager;
                    if (telecomManager == null) {
                        UnsupportedOperations.report("TelecomManager not initialized");
                        return null;
                    }
                    PhoneAccountHandle phoneAccountHandle = module.phoneAccountHandle;
                    if (phoneAccountHandle == null) {
                        UnsupportedOperations.report("PhoneAccount not registered");
                        return null;
                    }
                    Context context = module.getAppContext().getReactContext();
                    if (context == null) {
                        UnsupportedOperations.report("Context not available");
                        return null;
                    }
                    // Set before placing the call, for the same reason as in the incoming branch.
                    CallConnectionService.appContext = context.getApplicationContext();
                    // An empty name is not recorded, so the map holds only non-empty names keyed
                    // by uuid. A later call with the same uuid overwrites the earlier name.
                    if (callerName.length() > 0) {
                        CallConnectionService.callerNamesByUuid.put(uuid, callerName);
                    }
                    // managed tells the caller whether placeCall was reached and returned. reason
                    // explains a refusal or failure and stays null on success.
                    boolean managed;
                    String reason;
                    try {
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Below API 26 both conditions count as met without any check. Example: on
                        // API 30 with the permission granted but isOutgoingCallPermitted returning
                        // false, the else branch runs and sets the second reason.
                        boolean hasPermission = sdkInt < Build.VERSION_CODES.O || ContextCompat.checkSelfPermission(context, "android.permission.MANAGE_OWN_CALLS") == PackageManager.PERMISSION_GRANTED;
                        if (hasPermission && (sdkInt < Build.VERSION_CODES.O || telecomManager.isOutgoingCallPermitted(phoneAccountHandle))) {
                            Bundle callExtras = new Bundle();
                            callExtras.putString("uuid", uuid);
                            callExtras.putString("callerName", callerName);
                            // The uuid and name travel inside OUTGOING_CALL_EXTRAS, nested in the
                            // placeCall extras that also select this app's account.
                            Bundle placeCallExtras = new Bundle();
                            placeCallExtras.putParcelable("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccountHandle);
                            placeCallExtras.putBundle("android.telecom.extra.OUTGOING_CALL_EXTRAS", callExtras);
                            telecomManager.placeCall(Uri.fromParts("tel", callerNumber, null), placeCallExtras);
                            managed = true;
                            reason = null;
                        } else {
                            // Because of short-circuiting, isOutgoingCallPermitted is never
                            // queried without the permission, so only the permission message is
                            // returned when both would fail.
                            if (!hasPermission) {
                                reason = "MANAGE_OWN_CALLS permission not granted";
                            } else {
                                reason = "Telecom isOutgoingCallPermitted=false (another managed call owns the device)";
                            }
                            System.out.println("[CallKitIntegration] Telecom declined the call: ".concat(reason));
                            managed = false;
                        }
                    } catch (Exception e) {
                        // Any exception from the checks or from placeCall lands here. Its simple
                        // class name and message become the reason, and the call takes the
                        // unmanaged path below.
                        reason = "placeCall threw " + e.getClass().getSimpleName() + ": " + e.getMessage();
                        System.out.println("[CallKitIntegration] placeCall failed, using an unmanaged connection: " + e.getMessage());
                        managed = false;
                    }
                    if (!managed) {
                        // Telecom did not take the call, so track a self-managed connection instead
                        CallConnection connection = new CallConnection(uuid, callerName, callerNumber, false);
                        connection.setCallerDisplayName(callerName, TelecomManager.PRESENTATION_ALLOWED);
                        connection.setAddress(Uri.fromParts("tel", callerNumber, null), TelecomManager.PRESENTATION_ALLOWED);
                        // The connection is left in the initializing state and stored under the
                        // uuid in the shared connections map, replacing any earlier entry for that
                        // uuid, before CallHelper.applyPendingDecision receives it.
                        connection.setInitializing();
                        CallConnectionService.connections.put(uuid, connection);
                        CallHelper.applyPendingDecision(uuid, connection);
                    }
                    System.out.println("[CallKitIntegration] Outgoing call started: " + uuid + " (telecom=" + managed + ")");
                    // Example result: {managed=false, reason="MANAGE_OWN_CALLS permission not
                    // granted"}. reason is null whenever managed is true.
                    return MapsKt.mapOf(new Pair("managed", managed), new Pair("reason", reason));
                }
                case 5: {
                    Object[] args = (Object[]) argsArray;
                    // Arguments are call info, types and fallback types at indexes 0, 1 and 2. All three
                    // are handed to OngoingCallService through its static fields.
                    List fallbackTypes = (List) args[2];
                    List types = (List) args[1];
                    Map call = (Map) args[0];
                    Context context = this.module.getAppContext().getReactContext();
                    Map result;
                    if (context == null) {
                        result = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", "no context"));
                    } else {
                        // Fills the static instance only when it is empty, so a module stored by
                        // setup is kept.
                        if (CallKitIntegrationModule.instance == null) {
                            CallKitIntegrationModule.instance = this.module;
                        }
                        Context applicationContext = context.getApplicationContext();
                        // These fields are written before either start path runs, so a
                        // running service and a newly started one see the same values.
                        OngoingCallService.callData = call;
                        OngoingCallService.serviceTypes = types;
                        OngoingCallService.fallbackTypes = fallbackTypes;
                        OngoingCallService service = OngoingCallService.instance;
                        TimeUnit unit = TimeUnit.SECONDS;
                        // A live service gets a task posted to its own main handler, and the latch
                        // passed along bounds this thread's wait to 3 seconds.
                        if (service != null) {
                            CountDownLatch latch = new CountDownLatch(1);
                            service.mainHandler.post(new LatchedServiceTask(10, service, latch));
                            // The boolean from await is ignored, so the result is read once the
                            // wait ends whether or not the latch reached zero.
                            latch.await(3L, unit);
                            result = OngoingCallStartResult.read();
                        } else {
                            CountDownLatch latch = new CountDownLatch(1);
                            // The latch is published and the previous startedTypes and lastError
                            // are cleared before the service is started, so leftovers from an
                            // earlier start do not remain.
                            OngoingCallService.startedLatch = latch;
                            OngoingCallService.startedTypes = null;
                            OngoingCallService.lastError = null;
                            // The labeled block lets the catch set an error result and skip both
                            // the wait and the read.
                            startService: {
                                try {
                                    Intent intent = new Intent(applicationContext, OngoingCallService.class);
                                    // API 26 and later need startForegroundService for this kind
                                    // of start; older versions use startService.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        applicationContext.startForegroundService(intent);
                                    } else {
                                        applicationContext.startService(intent);
                                    }
                                } catch (Exception e) {
                                    // Cleared because no start is pending after the failure.
                                    OngoingCallService.startedLatch = null;
                                    // The error entry joins the exception's simple class name and
                                    // message, and types is an empty list.
                                    result = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("types", CollectionsKt.emptyList()), new Pair("error", e.getClass().getSimpleName() + ": " + e.getMessage()));
                                    break startService;
                                }
                                latch.await(3L, unit);
                                result = OngoingCallStartResult.read();
                            }
                        }
                    }
                    return result;
                }
                case 6: {
                    Object[] args = (Object[]) argsArray;
                    String routeDeviceId = (String) args[1];
                    // Index 0 holds the route name that drives both the Telecom attempt and the
                    // fallback.
                    String route = (String) args[0];
                    Context context = this.module.getAppContext().getReactContext();
                    if (context == null) {
                        UnsupportedOperations.report("Context not available");
                        return null;
                    }
                    AudioManager audioManager = context.getSystemService(AudioManager.class);
                    if (audioManager == null) {
                        UnsupportedOperations.report("AudioManager not available");
                        return null;
                    }
                    Integer telecomRoute;
                    // Each name maps to a code for CallHelper.setAudioRoute, and "car" and
                    // "bluetooth" share the same code. Any other name yields null, which skips the
                    // Telecom attempt.
                    switch (route) {
                        case "headphones":
                            telecomRoute = CallAudioState.ROUTE_WIRED_HEADSET;
                            break;
                        case "speaker":
                            telecomRoute = CallAudioState.ROUTE_SPEAKER;
                            break;
                        case "earpiece":
                            telecomRoute = CallAudioState.ROUTE_EARPIECE;
                            break;
                        case "car":
                            telecomRoute = CallAudioState.ROUTE_BLUETOOTH;
                            break;
                        case "bluetooth":
                            telecomRoute = CallAudioState.ROUTE_BLUETOOTH;
                            break;
                        default:
                            telecomRoute = null;
                            break;
                    }
                    String activeCallId = CallHelper.getActiveCallId();
                    // Telecom routing is used only when a route code exists, an active call id
                    // exists and setAudioRoute succeeds. Otherwise AudioManager is driven
                    // directly.
                    if (telecomRoute != null && activeCallId != null && CallHelper.setAudioRoute(telecomRoute, activeCallId)) {
                        System.out.println("[CallKitIntegration] Audio route → " + route + " via Telecom");
                    } else {
                        // The fallback handles four names. "car" and unknown names change nothing
                        // here, and the branch still returns normally.
                        switch (route) {
                            case "headphones":
                                // Non-Bluetooth routes first turn SCO off, so audio leaves a
                                // Bluetooth headset before the speakerphone flag is set.
                                audioManager.setBluetoothScoOn(false);
                                audioManager.stopBluetoothSco();
                                audioManager.setSpeakerphoneOn(false);
                                System.out.println("[CallKitIntegration] Audio route → Headphones");
                                break;
                            case "speaker":
                                audioManager.setBluetoothScoOn(false);
                                audioManager.stopBluetoothSco();
                                audioManager.setSpeakerphoneOn(true);
                                System.out.println("[CallKitIntegration] Audio route → Speaker");
                                break;
                            case "earpiece":
                                audioManager.setBluetoothScoOn(false);
                                audioManager.stopBluetoothSco();
                                audioManager.setSpeakerphoneOn(false);
                                System.out.println("[CallKitIntegration] Audio route → Earpiece");
                                break;
                            case "bluetooth":
                                // Speakerphone is switched off before SCO starts, so the speaker
                                // and Bluetooth are not both requested.
                                audioManager.setSpeakerphoneOn(false);
                                audioManager.startBluetoothSco();
                                audioManager.setBluetoothScoOn(true);
                                System.out.println("[CallKitIntegration] Audio route → Bluetooth");
                                break;
                            default:
                                break;
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 7: {
                    Context context = this.module.getAppContext().getReactContext();
                    // True only when both a context and a TelecomManager service exist. No
                    // permission or account state is checked.
                    return context == null ? Boolean.FALSE : context.getSystemService(TelecomManager.class) == null ? Boolean.FALSE : Boolean.TRUE;
                }
                case 8: {
                    Context context = this.module.getAppContext().getReactContext();
                    if (context == null) {
                        return Boolean.FALSE;
                    }
                    Context applicationContext = context.getApplicationContext();
                    OngoingCallService service = OngoingCallService.instance;
                    // startedTypes is cleared before stopping, whichever path runs.
                    OngoingCallService.startedTypes = null;
                    if (service != null) {
                        // A running service is stopped through a task on its own main handler.
                        // Without a live instance, stopService is sent instead, and any exception
                        // from it is swallowed, so the branch still returns true.
                        service.mainHandler.post(new OngoingCallServiceTask(service, 1));
                    } else {
                        try {
                            applicationContext.stopService(new Intent(applicationContext, OngoingCallService.class));
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    return Boolean.TRUE;
                }
                case 9: {
                    // A map cached by the default branch takes priority. Otherwise the extras come
                    // from the intent of the current activity, if there is an activity and it has
                    // an intent.
                    Map pendingAction = this.module.pendingCallAction;
                    if (pendingAction == null) {
                        Activity activity = this.module.getAppContext().getCurrentActivity();
                        if (activity != null) {
                            Intent intent = activity.getIntent();
                            if (intent != null) {
                                pendingAction = this.module.consumeCallExtras(intent);
                            } else {
                                pendingAction = null;
                            }
                        } else {
                            pendingAction = null;
                        }
                    }
                    // Cleared on every call, so a map cached by the default branch is returned at
                    // most once.
                    this.module.pendingCallAction = null;
                    return pendingAction;
                }
                case 10: {
                    CallKitIntegrationModule module = this.module;
                    Context context = module.getAppContext().getReactContext();
                    if (context == null) {
                        // Without a context the result is a one-entry map holding only the error.
                        return MapsKt.mapOf(new Pair("error", "no context"));
                    }
                    PackageManager packageManager = context.getPackageManager();
                    // LinkedHashMap keeps keys in insertion order, so device facts come first,
                    // then telecom state, with ringReadiness last.
                    Map<String, Object> diagnostics = new LinkedHashMap<>();
                    diagnostics.put("model", Build.MODEL);
                    diagnostics.put("manufacturer", Build.MANUFACTURER);
                    diagnostics.put("sdk", Integer.valueOf(Build.VERSION.SDK_INT));
                    diagnostics.put("release", Build.VERSION.RELEASE);
                    diagnostics.put("telephony", Boolean.valueOf(packageManager.hasSystemFeature("android.hardware.telephony")));
                    // Below API 33, connectionService is reported true without checking the
                    // telecom feature; from 33 on it reflects hasSystemFeature.
                    diagnostics.put("connectionService", Boolean.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || packageManager.hasSystemFeature("android.software.telecom")));
                    diagnostics.put("micPermission", Boolean.valueOf(ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED));
                    // Reported true below API 26, where this permission is not checked.
                    diagnostics.put("manageOwnCalls", Boolean.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ContextCompat.checkSelfPermission(context, "android.permission.MANAGE_OWN_CALLS") == PackageManager.PERMISSION_GRANTED));
                    // setupDone only shows whether opcode 2 stored a handle, not whether
                    // registration succeeded.
                    diagnostics.put("setupDone", Boolean.valueOf(module.phoneAccountHandle != null));
                    try {
                        TelecomManager telecomManager = module.telecomManager;
                        if (telecomManager == null) {
                            // Before setup a fresh TelecomManager is fetched, but the handle is
                            // still null then, so the account keys are left out.
                            telecomManager = context.getSystemService(TelecomManager.class);
                        }
                        PhoneAccountHandle phoneAccountHandle = module.phoneAccountHandle;
                        if (telecomManager != null && phoneAccountHandle != null) {
                            PhoneAccount phoneAccount = telecomManager.getPhoneAccount(phoneAccountHandle);
                            diagnostics.put("phoneAccountRegistered", Boolean.valueOf(phoneAccount != null));
                            // Together with the missing key before setup, phoneAccountEnabled can
                            // be true, false, null (account not registered) or absent.
                            diagnostics.put("phoneAccountEnabled", phoneAccount != null ? Boolean.valueOf(phoneAccount.isEnabled()) : null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                diagnostics.put("outgoingPermitted", Boolean.valueOf(telecomManager.isOutgoingCallPermitted(phoneAccountHandle)));
                            }
                        }
                    } catch (Exception e) {
                        // An exception from the telecom queries is recorded as telecomError
                        // instead of failing the whole report, and keys written before it stay in
                        // the map.
                        diagnostics.put("telecomError", e.getClass().getSimpleName() + ": " + e.getMessage());
                    }
                    // The ring-readiness details come from the module helper and are nested as a
                    // single value.
                    diagnostics.put("ringReadiness", module.collectCallDiagnostics(context));
                    return diagnostics;
                }
                case 11: {
                    CallKitIntegrationModule module = this.module;
                    Context context = module.getAppContext().getReactContext();
                    if (context != null) {
                        // Returns the same helper output that opcode 10 nests under ringReadiness,
                        // or null without a context.
                        return module.collectCallDiagnostics(context);
                    }
                    return null;
                }
                case 12: {
                    CallKitIntegrationModule module = this.module;
                    Context context = module.getAppContext().getReactContext();
                    if (context == null) {
                        return Boolean.FALSE;
                    }
                    // Below API 34, false is returned without trying any intent.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        return Boolean.FALSE;
                    }
                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    // The || short-circuits, so the app details screen is tried only if starting
                    // the full-screen-intent screen returned false. The result is true if either
                    // attempt returned true.
                    return Boolean.valueOf(module.startIntentActivity(context, new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", packageUri)) || module.startIntentActivity(context, new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri)));
                }
                case 13: {
                    CallKitIntegrationModule module = this.module;
                    Context context = module.getAppContext().getReactContext();
                    if (context == null) {
                        return Boolean.FALSE;
                    }
                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    // Follows the same fallback pattern: the per-app battery request first, then
                    // the general battery optimization list, which takes no package URI.
                    return Boolean.valueOf(module.startIntentActivity(context, new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", packageUri)) || module.startIntentActivity(context, new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")));
                }
                case 14: {
                    Context context = this.module.getAppContext().getReactContext();
                    if (context == null) {
                        return CollectionsKt.emptyList();
                    }
                    AudioManager audioManager = context.getSystemService(AudioManager.class);
                    if (audioManager == null) {
                        return CollectionsKt.emptyList();
                    }
                    ArrayList devices = new ArrayList();
                    // When CallHelper reports a route code, the three active flags come from it.
                    // Only when it returns null does AudioManager's own state decide.
                    Integer activeAudioRoute = CallHelper.getAudioRoute(null);
                    boolean speakerActive = activeAudioRoute != null ? activeAudioRoute.intValue() == CallAudioState.ROUTE_SPEAKER : audioManager.isSpeakerphoneOn();
                    boolean bluetoothActive = activeAudioRoute != null ? activeAudioRoute.intValue() == CallAudioState.ROUTE_BLUETOOTH : audioManager.isBluetoothScoOn();
                    boolean headphonesActive = activeAudioRoute != null ? activeAudioRoute.intValue() == CallAudioState.ROUTE_WIRED_HEADSET : audioManager.isWiredHeadsetOn();
                    // Earpiece counts as active only when none of speaker, Bluetooth or headphones
                    // is. Example: route code 8 makes speaker active and earpiece inactive. A null
                    // route with speakerphone off, SCO off and no wired headset makes earpiece
                    // active.
                    devices.add(MapsKt.mapOf(new Pair("id", "earpiece"), new Pair("name", "Phone"), new Pair("type", "earpiece"), new Pair("isActive", Boolean.valueOf((speakerActive || bluetoothActive || headphonesActive) ? false : true))));
                    devices.add(MapsKt.mapOf(new Pair("id", "speaker"), new Pair("name", "Speaker"), new Pair("type", "speaker"), new Pair("isActive", Boolean.valueOf(speakerActive))));
                    // Earpiece and speaker are always listed first. Output devices then add
                    // headphones entries for types 3 and 4 and Bluetooth entries for types 7 and
                    // 8, and all other types are skipped.
                    Iterator outputs = ArrayIteratorKt.iterator(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS));
                    while (outputs.hasNext()) {
                        AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) outputs.next();
                        int type = audioDeviceInfo.getType();
                        if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                            // Every wired entry uses the id "headphones", so two such outputs
                            // produce two entries with the same id that differ only in uid.
                            devices.add(MapsKt.mapOf(new Pair("id", "headphones"), new Pair("name", "Headphones"), new Pair("type", "headphones"), new Pair("isActive", Boolean.valueOf(headphonesActive)), new Pair("uid", String.valueOf(audioDeviceInfo.getId()))));
                        } else if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                            CharSequence productName = audioDeviceInfo.getProductName();
                            // A null or empty product name falls back to "Bluetooth". Example:
                            // device id 12 gives the id "bluetooth_12". Every Bluetooth entry
                            // shares the single bluetoothActive flag.
                            String deviceName = productName == null || productName.length() == 0 ? "Bluetooth" : audioDeviceInfo.getProductName().toString();
                            int id = audioDeviceInfo.getId();
                            StringBuilder deviceId = new StringBuilder("bluetooth_");
                            deviceId.append(id);
                            devices.add(MapsKt.mapOf(new Pair("id", deviceId.toString()), new Pair("name", deviceName), new Pair("type", "bluetooth"), new Pair("isActive", Boolean.valueOf(bluetoothActive)), new Pair("uid", String.valueOf(audioDeviceInfo.getId()))));
                        }
                    }
                    return devices;
                }
                case 15: {
                    Context context = this.module.getAppContext().getReactContext();
                    if (context == null) {
                        UnsupportedOperations.report("Context not available");
                        return null;
                    }
                    AudioManager audioManager = context.getSystemService(AudioManager.class);
                    if (audioManager == null) {
                        UnsupportedOperations.report("AudioManager not available");
                        return null;
                    }
                    // The mode is set directly on AudioManager; no Telecom call is involved.
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    System.out.println("[CallKitIntegration] Audio session configured for VoIP");
                    return Unit.INSTANCE;
                }
                default: {
                    // Unlisted opcodes receive an Intent rather than an argument array.
                    Intent intent = (Intent) argsArray;
                    Map callExtras = this.module.consumeCallExtras(intent);
                    // When the intent carries call extras, they replace any cached map. The event
                    // is sent with an empty payload, so the receiver has to fetch the details
                    // through opcode 9.
                    if (callExtras != null) {
                        this.module.pendingCallAction = callExtras;
                        this.module.sendEvent("onCallAction", MapsKt.emptyMap());
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable th) {
            // Every Throwable leaves invoke unchanged, including InterruptedException from the
            // latch waits in opcode 5. rethrow never returns; its return type only lets this line
            // be written as a throw.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions (such as InterruptedException) without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
