/*
 * A Telecom ConnectionService that builds a CallConnection for each incoming or outgoing call and
 * registers it in static maps keyed by the call's uuid. Because the maps are static,
 * CallActionReceiver and other classes can read and change them without a service instance. Both
 * create paths resolve uuid, caller name and number from the request extras with fallbacks, record
 * an application context, register the connection and then pass it to
 * CallHelper.applyPendingDecision. A failed outgoing call is cleaned up by uuid and reported to
 * the module; a failed incoming call is only logged.
 */
package expo.modules.callkitintegration;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.CallConnection;
import unnamed.CallHelper;
import unnamed.CallKitIntegrationModule;

public class CallConnectionService extends ConnectionService {
  /**
   * ConcurrentHashMap rejects null keys and values, so each create path gives the uuid a non-null
   * fallback before put.
   */
  public static final ConcurrentHashMap<String, CallConnection> connections = new ConcurrentHashMap<>();
  public static final java.util.concurrent.ConcurrentHashMap.KeySetView<String, Boolean> pendingAnswers =
     java.util.concurrent.ConcurrentHashMap.newKeySet();

  public static final ConcurrentHashMap<String, Integer> pendingRejectCodes = new ConcurrentHashMap<>();
  public static final ConcurrentHashMap<String, String> callerNamesByUuid = new ConcurrentHashMap<>();

  /**
   * volatile so a context written by one thread is visible to others that read it.
   */
  public static volatile Context appContext;

  /**
   * Main-looper handler shared with CallActionReceiver, which posts its delayed answer runnables
   * here.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  public static final ConcurrentHashMap<String, Runnable> pendingRunnables = new ConcurrentHashMap<>();

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = getApplicationContext();
  }

  @Override
  public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount,
                                               ConnectionRequest request) {
    android.os.BaseBundle extras = request != null ? request.getExtras() : null;
    if (extras == null) extras = new android.os.Bundle();
    String uuid = extras.getString("uuid");
    // A request without a uuid is stored under "unknown", so two such calls share one key and the
    // later one replaces the earlier in connections.
    if (uuid == null) uuid = "unknown";
    String callerName = extras.getString("callerName");
    if (callerName == null) callerName = "Unknown";
    String callerNumber = extras.getString("callerNumber");
    if (callerNumber == null) callerNumber = "";

    // Keep an application context if none is set yet
    Context ctx = appContext;
    if (ctx == null) ctx = getApplicationContext();
    appContext = ctx;

    CallConnection conn = new CallConnection(uuid, callerName, callerNumber, true);
    conn.setCallerDisplayName(callerName, TelecomManager.PRESENTATION_ALLOWED);
    conn.setAddress(Uri.fromParts("tel", callerNumber, null), TelecomManager.PRESENTATION_ALLOWED);
    // The connection is configured and set ringing before registration, so applyPendingDecision
    // receives a connection that is already set up.
    conn.setRinging();

    connections.put(uuid, conn);
    CallHelper.applyPendingDecision(uuid, conn);
    return conn;
  }

  @Override
  public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount,
                                               ConnectionRequest request) {
    System.out.println("[CallConnectionService] Failed to create incoming connection");
  }

  @Override
  public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount,
                                               ConnectionRequest request) {
    android.os.Bundle extras = request != null ? request.getExtras() : null;
    if (extras == null) extras = new android.os.Bundle();
    final android.os.BaseBundle outExtras =
       extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
    // The uuid lookup tries EXTRA_OUTGOING_CALL_EXTRAS first, then the top-level extras, then
    // falls back to "unknown". For example, a uuid present only at the top level is found on the
    // second try.
    String uuid = outExtras != null ? outExtras.getString("uuid") : null;
    if (uuid == null) uuid = extras.getString("uuid");
    if (uuid == null) uuid = "unknown";

    // Get caller number from request address
    String phoneNumber = "";
    if (request != null) {
      android.net.Uri address = request.getAddress();
      // For the address tel:5551234 the scheme-specific part is 5551234. A missing address or part
      // leaves the number empty.
      if (address != null) phoneNumber = address.getSchemeSpecificPart();
      if (phoneNumber == null) phoneNumber = "";
    }
    String callerName = outExtras != null ? outExtras.getString("callerName") : null;
    if (callerName == null) callerName = extras.getString("callerName");
    // callerNamesByUuid supplies a name stored earlier under this uuid when neither bundle has
    // one. The last default is an empty string, unlike "Unknown" for incoming calls.
    if (callerName == null) callerName = callerNamesByUuid.get(uuid);
    if (callerName == null) callerName = "";

    // Keep an application context if none is set yet
    Context ctx = appContext;
    if (ctx == null) ctx = getApplicationContext();
    appContext = ctx;
    CallConnection conn = new CallConnection(uuid, callerName, phoneNumber, true);
    conn.setCallerDisplayName(callerName, TelecomManager.PRESENTATION_ALLOWED);
    // The displayed address is the request's own Uri, not one rebuilt from phoneNumber, and is
    // null when there is no request.
    conn.setAddress(request != null ? request.getAddress() : null, TelecomManager.PRESENTATION_ALLOWED);
    conn.setDialing();

    connections.put(uuid, conn);
    CallHelper.applyPendingDecision(uuid, conn);

    return conn;
  }

  @Override
  public void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount,
                                               ConnectionRequest request) {
    android.os.Bundle extras = request != null ? request.getExtras() : null;
    if (extras == null) extras = new android.os.Bundle();
    final android.os.BaseBundle outExtras =
       extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
    String uuid = outExtras != null ? outExtras.getString("uuid") : null;
    // Same lookup as onCreateOutgoingConnection but with no "unknown" fallback. A request without
    // a uuid therefore removes nothing and emits no end event.
    if (uuid == null) uuid = extras.getString("uuid");
    System.out.println("[CallConnectionService] Failed to create outgoing connection: " + uuid);
    if (uuid != null) {
      // The call never got a working connection, so its per-uuid entries are removed before the
      // module is told the call ended.
      pendingAnswers.remove(uuid);
      pendingRejectCodes.remove(uuid);
      callerNamesByUuid.remove(uuid);
      connections.remove(uuid);
      CallKitIntegrationModule module = CallKitIntegrationModule.instance;
      if (module != null) module.emitEndCall(uuid);
    }
  }
}
