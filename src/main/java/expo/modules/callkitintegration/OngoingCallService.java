/*
 * A foreground service that keeps an ongoing-call notification visible, built from the static
 * callData map. The static fields callData, serviceTypes, fallbackTypes and startedLatch are read
 * when a start command arrives, so they must be set before the service is started. Each
 * onStartCommand rebuilds the notification, enters the foreground with the first accepted set of
 * foreground service types and then releases startedLatch. Tapping the notification reopens the
 * app, and its hang-up, hold and mute buttons send broadcasts to CallActionReceiver. instance,
 * startedTypes and lastError show other code whether the service exists, which types it runs with
 * and why a start was refused.
 */
package expo.modules.callkitintegration;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ForegroundServiceHelper;
import unnamed.NotificationChannels;
import unnamed.ServiceTypeMask;

public class OngoingCallService extends Service {
  // Counted down once onStartCommand has run; null when nobody is waiting.
  public static volatile CountDownLatch startedLatch;

  /**
   * The live service object, or null when none exists.
   */
  public static volatile OngoingCallService instance;

  // Foreground service types tried first, and the other set tried when those are refused.
  public static volatile java.util.List serviceTypes = CollectionsKt.emptyList();
  public static volatile java.util.List fallbackTypes = CollectionsKt.emptyList();
  // Types the service was last started with; null until a start succeeds and after onDestroy.
  public static volatile java.util.List startedTypes;
  public static volatile String lastError;
  // Values shown in the notification
  public static volatile Map callData = MapsKt.emptyMap();
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }

  @Override
  public void onDestroy() {
    // Cleared only if it still points to this object, so a newer instance set by its own onCreate
    // is not overwritten with null.
    if (instance == this) instance = null;
    // Reset so the next start tries the full primary-then-fallback list again, not only the last
    // set.
    startedTypes = null;
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    startForegroundWithFallback();
    // The latch is read once and then cleared, so each latch is released by a single start. A
    // waiter must install a new latch before each start it waits on.
    CountDownLatch latch = startedLatch;
    if (latch != null) latch.countDown();
    startedLatch = null;
    // Not restarted after the process is killed.
    return START_NOT_STICKY;
  }

  public void startForegroundWithFallback() {
    Notification notification = buildNotification();
    // Once started, the types it last started with are retried alone while they are still requested; otherwise the primary and the other set are tried in turn.
    Iterable chosen = startedTypes != null && (Intrinsics.areEqual(startedTypes, serviceTypes) || Intrinsics.areEqual(startedTypes, fallbackTypes))
      ? CollectionsKt.listOf(startedTypes)
      : CollectionsKt.toList(CollectionsKt.toMutableSet(
          CollectionsKt.listOf(new java.util.List[]{serviceTypes, fallbackTypes})));
    // Example: with serviceTypes [A], fallbackTypes [B] and nothing started yet, [A] is tried and
    // then [B]. Equal lists collapse to one try, because toMutableSet keeps one copy in first-seen
    // order. After [B] succeeded, and while it is still the fallback set, only [B] is tried.
    java.util.Iterator it = chosen.iterator();
    while (it.hasNext()) {
      java.util.List types = (java.util.List) it.next();
      try {
        // ServiceTypeMask.of turns the list into the int mask passed to the helper for the API
        // level. Below API 29 the mask is ignored and startForeground is called without types.
        int typeMask = ServiceTypeMask.of(types);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          ForegroundServiceHelper.startForegroundWithTypes(this, notification, typeMask);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
          ForegroundServiceHelper.startForegroundWithType(this, notification, typeMask);
        } else {
          startForeground(ForegroundServiceHelper.NOTIFICATION_ID, notification);
        }
        // A non-null value makes later calls retry only these types.
        startedTypes = types;
        if (!Intrinsics.areEqual(types, serviceTypes)) {
          // lastError still holds the most recent refusal, which explains why this set was used.
          System.out.println("[OngoingCallService] started with fallback types " + types + " (" + lastError + ")");
        }
        return;
      } catch (Exception e) {
        // Any exception is recorded and the loop moves on to the next set.
        lastError = e.getClass().getSimpleName() + ": " + e.getMessage();
        System.out.println("[OngoingCallService] startForeground(" + types + ") refused: " + lastError);
      }
    }
    // No type set was accepted: stop the service.
    if (startedTypes == null) stopSelf();
  }

  /**
   * Builds the notification from callData. Without a String callId it shows a plain title and
   * text; with one it builds a CallStyle ongoing-call notification with the caller name, an
   * optional timer and optional hold and mute buttons.
   */
  public Notification buildNotification() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Create channel if needed
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // A channel is created only when findChannel returns null. The builder below posts to the
      // channel id ongoing_call.
      if (NotificationChannels.findChannel(notificationManager) == null) {
        NotificationChannel channel = NotificationChannels.createChannel();
        notificationManager.createNotificationChannel(channel);
      }
    }

    // Read once into a local, so every lookup below uses the same map even if the static field is
    // replaced meanwhile.
    Map callData = OngoingCallService.callData;
    Object callIdObj = callData.get("callId");

    String callId = null;
    if (callIdObj instanceof String) {
      // A non-String callId, such as a number, is treated as missing and gives the plain
      // notification.
      callId = (String) callIdObj;
    }

    // Tapping the notification brings the app to the front.
    android.content.Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (launchIntent != null)
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    // 7241 is the base request code. The buttons use 7241 plus their offset, 7242 to 7244, so no
    // two PendingIntents of this service share a code.
    android.app.PendingIntent contentIntent = launchIntent != null
        ? android.app.PendingIntent.getActivity(this, 7241,
          launchIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE)
        : null;

    // The app's notification_icon drawable, else the app icon, else a system call icon.
    int notificationIcon = getResources().getIdentifier("notification_icon", "drawable", getPackageName());
    // getIdentifier returns 0 when the drawable does not exist, which triggers the fallbacks.
    if (notificationIcon == 0) {
      notificationIcon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon
        : android.R.drawable.sym_call_outgoing;
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ongoing_call");
    builder.setSmallIcon(notificationIcon);
    builder.setCategory("call");
    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    builder.setOngoing(true);
    builder.setOnlyAlertOnce(true);
    // setSilent and setOnlyAlertOnce keep rebuilds of the same notification from sounding again.
    builder.setSilent(true);
    builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
    if (contentIntent != null) builder.setContentIntent(contentIntent);

    // Without a call id: title and text from callData or the defaults.
    if (callId == null) {
      String jobTitle = callData.get("title") instanceof String
        ? (String) callData.get("title") : "Acme call in progress";
      String jobText = callData.get("text") instanceof String
        ? (String) callData.get("text") : "Tap to return to the call";
      builder.setContentTitle(jobTitle);
      builder.setContentText(jobText);
      return builder.build();
    }

    String callName = callData.get("name") instanceof String ? (String) callData.get("name") : "";
    // The name falls back to the number, then to Unknown. An empty name with number 5551234 gives
    // 5551234; both missing gives Unknown.
    if (callName.isEmpty()) {
      callName = callData.get("number") instanceof String ? (String) callData.get("number") : "";
    }
    if (callName.isEmpty()) callName = "Unknown";

    // Boolean.TRUE.equals treats missing or non-Boolean values as false.
    boolean onHold = Boolean.TRUE.equals(callData.get("held"));
    boolean micOff = Boolean.TRUE.equals(callData.get("muted"));
    boolean withControls = Boolean.TRUE.equals(callData.get("controls"));
    // Read as milliseconds since the epoch, as setWhen expects. Any Number is accepted, and values
    // of 0 or less turn the timer off.
    long connectedAt = callData.get("connectedAt") instanceof Number
        ? ((Number) callData.get("connectedAt")).longValue() : 0;

    Person caller = new Person.Builder()
        .setName(callName)
        .setUri(null)
        .setIcon(null)
        .setKey(null)
        .setBot(false)
        .setImportant(true)
        .build();

    builder.setContentTitle(callName);
    String statusLine = callData.get("text") instanceof String
        ? (String) callData.get("text") : "Ongoing call";
    builder.setContentText(statusLine);

    // Offset 1 gives the hang-up button request code 7242.
    PendingIntent hangUpIntent = actionPendingIntent(1, "hangup", callId);
    builder.setStyle(NotificationCompat.CallStyle.forOngoingCall(caller, hangUpIntent));

    // Show a running call timer from the connection time.
    if (connectedAt > 0) {
      builder.setWhen(connectedAt);
      builder.setShowWhen(true);
      builder.setUsesChronometer(true);
    }

    if (withControls) {
      // Request codes 2 and 3 keep these intents apart from the hang-up intent (1).
      String holdLabel = onHold ? "Resume" : "Hold";
      // Hold and resume share offset 2. FLAG_UPDATE_CURRENT replaces the extras, so after a
      // rebuild the button sends the new action.
      builder.addAction(new NotificationCompat.Action.Builder(
          onHold ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
          holdLabel,
          actionPendingIntent(2, onHold ? "resume" : "hold", callId)).build());
      String micLabel = micOff ? "Unmute" : "Mute";
      builder.addAction(new NotificationCompat.Action.Builder(
          micOff ? android.R.drawable.ic_lock_silent_mode_off : android.R.drawable.ic_lock_silent_mode,
          micLabel,
          actionPendingIntent(3, micOff ? "unmute" : "mute", callId)).build());
    }

    return builder.build();
  }

  // Broadcast handled by CallActionReceiver, which forwards it as the
  // "onOngoingCallAction" event.
  public PendingIntent actionPendingIntent(int offset, String action, String callId) {
    Intent intent = new Intent(this, CallActionReceiver.class)
      .setAction("expo.modules.callkitintegration.ONGOING_CALL_ACTION")
      .putExtra("action", action)
      .putExtra("callId", callId);
    // PendingIntents are matched on the intent's action and component, not its extras. The
    // separate request code is what keeps each button's action and callId apart, and
    // FLAG_UPDATE_CURRENT refreshes the extras of the matching one.
    return PendingIntent.getBroadcast(this, offset + 7241, intent,
        android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
  }
}
