/*
 * Static helpers that drive incoming calls through the shared static state of
 * CallConnectionService: the connections map, the pendingAnswers and pendingRejectCodes records,
 * callerNamesByUuid, pendingRunnables, mainHandler and appContext. answerCall and rejectCall act
 * on a registered connection directly, or else record the decision so applyPendingDecision can
 * carry it out when the connection is registered. Both first cancel the incoming-call
 * notification, using the same uuid-derived id that showIncomingCallNotification posts under.
 * Audio route reads and writes only touch connections whose telecomManaged flag is set.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;

import expo.modules.callkitintegration.CallActionReceiver;
import expo.modules.callkitintegration.CallConnectionService;

import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public abstract class CallHelper {
	/**
	 * Applies a decision made before the connection was registered. A code stored by rejectCall
	 * disconnects it with that code. A uuid in pendingAnswers, added by answerCall, makes it active.
	 * The stored code is checked first, so a rejection wins over an answer.
	 */
	public static void applyPendingDecision(String uuid, CallConnection connection) {
		// The caller name entry is dropped on every path, whether a decision was pending or not.
		CallConnectionService.callerNamesByUuid.remove(uuid);
		Integer code = CallConnectionService.pendingRejectCodes.remove(uuid);
		if (code != null) {
			// The answer flag is cleared too, so no stale entry for this uuid stays in
			// pendingAnswers.
			CallConnectionService.pendingAnswers.remove(uuid);
			cancelNotification(uuid);
			connection.setDisconnected(new DisconnectCause(code));
			connection.destroy();
			// Removing the entry after destroy keeps getActiveCallId and getAudioRoute from
			// picking up the disconnected call.
			CallConnectionService.connections.remove(uuid);
			return;
		}
		if (CallConnectionService.pendingAnswers.remove(uuid)) {
			cancelNotification(uuid);
			connection.setActive();
		}
	}

	/**
	 * A null uuid falls back to the active call. Returns null when there is no call, the call
	 * isn't managed by Telecom, or it has no audio state.
	 */
	public static Integer getAudioRoute(String uuid) {
		// The fallback uses getActiveCallId, so with no uuid and no connections the result is
		// null.
		String callUuid = uuid != null ? uuid : getActiveCallId();
		CallConnection connection = callUuid != null ? CallConnectionService.connections.get(callUuid) : null;
		if (connection != null && connection.telecomManaged) {
			CallAudioState state = connection.getCallAudioState();
			if (state != null) {
				return state.getRoute();
			}
		}
		return null;
	}

	public static void rejectCall(int code, String uuid) {
		cancelNotification(uuid);
		CallConnectionService.pendingAnswers.remove(uuid);
		CallConnectionService.callerNamesByUuid.remove(uuid);
		// remove both looks up and unregisters the connection, so a null result means it was never
		// registered.
		CallConnection conn = CallConnectionService.connections.remove(uuid);
		// The connection isn't registered yet. The code is kept so applyPendingDecision can apply it
		// once it is.
		if (conn == null) {
			CallConnectionService.pendingRejectCodes.put(uuid, code);
			return;
		}
		// The code goes into DisconnectCause unchanged.
		conn.setDisconnected(new DisconnectCause(code));
		conn.destroy();
	}

	public static void cancelNotification(String uuid) {
		// Without an application context there is nothing to cancel; any exception from the
		// notification manager is swallowed so answer and reject carry on with their state
		// changes.
		if (CallConnectionService.appContext == null) return;
		try {
			NotificationManager nm = (NotificationManager) CallConnectionService.appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(getNotificationId(uuid));
		} catch (Exception ignored) {}
	}

	/** Returns the first active call, else the first known call. */
	public static String getActiveCallId() {
		Map.Entry<String, CallConnection> active = null;
		// Iteration follows the map's own order, so "first" means first in that order. With no
		// entries, firstOrNull returns null.
		for (Map.Entry<String, CallConnection> entry : CallConnectionService.connections.entrySet()) {
			if (entry.getValue().getState() == Connection.STATE_ACTIVE) {
				active = entry;
				break;
			}
		}
		if (active != null && active.getKey() != null) {
			return active.getKey();
		}
		return CollectionsKt.firstOrNull(CallConnectionService.connections.keySet());
	}

	public static int getNotificationId(String uuid) {
		// Masking keeps the low 16 bits of the hash, so ids fall from 7242 to 7242 + 65535. For
		// example a masked hash of 100 gives id 7342; showIncomingCallNotification then uses 7343
		// and 7344 as the answer and decline request codes.
		return 7242 + (uuid.hashCode() & 0xFFFF);
	}

	public static void answerCall(String uuid) {
		cancelNotification(uuid);
		// A runnable still queued for this uuid is taken off the queue and posted again, so it
		// runs on the main handler's next turn instead of at its scheduled time, and only once
		// since it is also removed from pendingRunnables.
		Runnable pending = CallConnectionService.pendingRunnables.remove(uuid);
		if (pending != null) {
			CallConnectionService.mainHandler.removeCallbacks(pending);
			CallConnectionService.mainHandler.post(pending);
		}
		CallConnection conn = CallConnectionService.connections.get(uuid);
		// The answer is recorded so applyPendingDecision can activate the connection once it is
		// registered.
		if (conn == null) {
			CallConnectionService.pendingAnswers.add(uuid);
			return;
		}
		conn.setActive();
	}

	/** Resolve the incoming-call ringtone URI: res/raw/call_sound if present, else the system default ringtone. */
	public static Uri getCallSoundUri(Context ctx) {
		// getIdentifier returns 0 when no raw resource named call_sound exists, which selects the
		// system ringtone.
		int rawId = ctx.getResources().getIdentifier("call_sound", "raw", ctx.getPackageName());
		if (rawId != 0) return Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/call_sound");
		return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	}

	/** Map an Android audio route int to a stable string name. */
	public static String getAudioRouteName(int route) {
		// Any value outside the four cases yields "other" rather than throwing.
		switch (route) {
			case CallAudioState.ROUTE_SPEAKER: return "speaker";
			case CallAudioState.ROUTE_EARPIECE: return "earpiece";
			case CallAudioState.ROUTE_BLUETOOTH: return "bluetooth";
			case CallAudioState.ROUTE_WIRED_HEADSET: return "headphones";
			default: return "other";
		}
	}

	/** Switch the audio route of a Telecom call. Returns false if the call is missing or isn't managed by Telecom. */
	public static boolean setAudioRoute(int route, String uuid) {
		CallConnection conn = CallConnectionService.connections.get(uuid);
		if (conn == null || !conn.telecomManaged) return false;
		conn.setAudioRoute(route);
		return true;
	}

	/** Incoming-call notification: full-screen intent, Answer + Decline call style and an optional forward action. */
	public static void showIncomingCallNotification(String uuid, String callerName, String callerNumber) {
		Context ctx = CallConnectionService.appContext;
		if (ctx == null) return;
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = android.R.drawable.sym_call_incoming;
		// Notification channels exist only from API 26, so the channel and its ringtone sound are
		// set up there; older versions get the sound on the builder further down.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel ch = ChannelSetup.newChannel();
			ChannelSetup.configureBeforeSound(ch);
			ch.setSound(CallHelper.getCallSoundUri(ctx), new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build());
			ChannelSetup.configureAfterSound(ch);
			ChannelSetup.finishConfiguration(ch);
			nm.createNotificationChannel(ch);
		}
		// When the package has no launch intent, an empty Intent still yields a PendingIntent, so
		// the full-screen and content intents are never null.
		Intent tapIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		PendingIntent tapPending;
		if (tapIntent != null) {
			tapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			tapIntent.putExtra("callkit_incoming_uuid", uuid);
			tapPending = PendingIntent.getActivity(ctx, getNotificationId(uuid), tapIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			tapPending = PendingIntent.getActivity(ctx, getNotificationId(uuid), new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		// Request codes are offset from the notification id (the id itself for tap, +1 answer, +2
		// decline, +3 AI, +4 forward) so each action of one call has its own code.
		PendingIntent answerPending = PendingIntent.getBroadcast(ctx, getNotificationId(uuid) + 1,
				new Intent(ctx, CallActionReceiver.class).setAction("expo.modules.callkitintegration.ANSWER").putExtra("uuid", uuid),
				flags);
		PendingIntent declinePending = PendingIntent.getBroadcast(ctx, getNotificationId(uuid) + 2,
				new Intent(ctx, CallActionReceiver.class).setAction("expo.modules.callkitintegration.DECLINE").putExtra("uuid", uuid),
				flags);
		PendingIntent mobileForwardPending = null;
		// The forward action is built only when the forward_mobile preference is true and a launch
		// intent exists; the caller number and name travel as extras.
		if (ctx.getSharedPreferences("callkit_integration", Context.MODE_PRIVATE).getBoolean("forward_mobile", false)) {
			Intent forwardIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			if (forwardIntent != null) {
				forwardIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				forwardIntent.putExtra("callkit_forward_mobile_uuid", uuid);
				forwardIntent.putExtra("callkit_caller_number", callerNumber);
				forwardIntent.putExtra("callkit_caller_name", callerName);
				mobileForwardPending = PendingIntent.getActivity(ctx, getNotificationId(uuid) + 4, forwardIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}
		PendingIntent aiPending = null;
		// The AI action is considered only when no forward action was built, so the notification
		// carries at most one extra action.
		if (mobileForwardPending == null && ctx.getSharedPreferences("callkit_integration", Context.MODE_PRIVATE).getBoolean("send_to_ai", false)) {
			Intent aiIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			if (aiIntent != null) {
				aiIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				aiIntent.putExtra("callkit_send_to_ai_uuid", uuid);
				aiIntent.putExtra("callkit_caller_number", callerNumber);
				aiIntent.putExtra("callkit_caller_name", callerName);
				aiPending = PendingIntent.getActivity(ctx, getNotificationId(uuid) + 3, aiIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}
		CharSequence title = "Incoming call";
		// With callerName empty and callerNumber "555", displayName and body are both "555"; with
		// name "X" and number "555", body becomes "X (555)". Both empty gives "Unknown".
		String displayName = callerName.length() > 0 ? callerName : (callerNumber.length() > 0 ? callerNumber : "Unknown");
		String body = callerNumber.length() > 0 && !callerNumber.equals(displayName) ? displayName + " (" + callerNumber + ")" : displayName;
		int appIcon = ctx.getApplicationInfo().icon;
		// An application icon id of 0 means none is set, so the system incoming-call icon is used.
		if (appIcon == 0) appIcon = icon;
		Person caller = new Person.Builder()
				.setName(displayName)
				.setIcon(null)
				.setUri(null)
				.setKey(null)
				.setBot(false)
				.setImportant(true)
				.build();
		NotificationCompat.Builder notif = new NotificationCompat.Builder(ctx, "incoming_calls_v2");
		notif.setSmallIcon(appIcon);
		notif.setContentTitle(title);
		notif.setContentText(body);
		notif.setCategory("call");
		notif.setPriority(Notification.PRIORITY_MAX);
		notif.setVisibility(Notification.VISIBILITY_PUBLIC);
		notif.setOngoing(true);
		notif.setAutoCancel(false);
		notif.setOnlyAlertOnce(false);
		notif.setFullScreenIntent(tapPending, true);
		notif.setContentIntent(tapPending);
		Objects.requireNonNull(declinePending, "declineIntent is required");
		Objects.requireNonNull(answerPending, "answerIntent is required");
		notif.setStyle(NotificationCompat.CallStyle.forIncomingCall(caller, declinePending, answerPending));
		if (mobileForwardPending != null) {
			notif.addAction(new NotificationCompat.Action.Builder(
					android.R.drawable.sym_action_call,
					"To mobile",
					mobileForwardPending
			).build());
		} else if (aiPending != null) {
			notif.addAction(new NotificationCompat.Action.Builder(
					android.R.drawable.sym_action_chat,
					"To AI",
					aiPending
			).build());
		}
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			notif.setSound(CallHelper.getCallSoundUri(ctx));
		}
		// A failed post is only logged, so the caller never sees the exception.
		try {
			nm.notify(getNotificationId(uuid), notif.build());
		} catch (Exception e) {
			System.out.println("[CallConnectionService] incoming-call notification failed: " + e.getMessage());
		}
	}
}
