/*
 * Handles call broadcasts in two kinds. Ongoing-call notification buttons are forwarded as
 * onOngoingCallAction events through CallKitIntegrationModule.instance. ANSWER and DECLINE
 * broadcasts for a call uuid act on the CallConnection stored in
 * CallConnectionService.connections.
 */
package expo.modules.callkitintegration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import expo.modules.kotlin.modules.Module;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.CallConnection;
import unnamed.CallHelper;
import unnamed.CallKitIntegrationModule;
import unnamed.DelayedAnswerRunnable;

public class CallActionReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intrinsics.areEqual(intent.getAction(), "expo.modules.callkitintegration.ONGOING_CALL_ACTION")) {
      final String action = intent.getStringExtra("action");
      if (action == null) return;
      final String callId = intent.getStringExtra("callId");
      // A missing callId is sent as an empty string, so the event map never holds null.
      final String safeCallId = callId == null ? "" : callId;
      final Module module = CallKitIntegrationModule.instance;
      // Without a module instance the action is only logged and dropped, not queued.
      if (module == null) {
        System.out.println("[CallActionReceiver] ongoing-call action " + action + " with no JS to run it");
        return;
      }
      module.sendEvent(
        "onOngoingCallAction",
        MapsKt.mapOf(new Pair<>("action", action), new Pair<>("callId", safeCallId))
      );
      return;
    }
    final String uuid = intent.getStringExtra("uuid");
    if (uuid == null) return;
    final String action = intent.getAction();
    if (action == null) return;
    // Broadcasts without a uuid, or with any other action, do nothing.
    switch (action) {
      case "expo.modules.callkitintegration.ANSWER": {
        CallHelper.cancelNotification(uuid);

        // The connection may not exist yet. The notification is still cancelled and the delayed
        // runnable is still posted.
        CallConnection c = CallConnectionService.connections.get(uuid);
        if (c != null) c.onAnswer();

        // Post the delayed answer runnable and keep it by uuid
        final Context appContext = context.getApplicationContext();
        Runnable answerRunnable = new DelayedAnswerRunnable(18, uuid, appContext);
        // The runnable is stored under the uuid before it is posted, so code holding the uuid can
        // reach it through pendingRunnables. It runs on the main looper 1500 ms later.
        CallConnectionService.pendingRunnables.put(uuid, answerRunnable);
        CallConnectionService.mainHandler.postDelayed(answerRunnable, 1500);
        break;
      }
      case "expo.modules.callkitintegration.DECLINE":
        CallHelper.cancelNotification(uuid);

        CallConnection c = CallConnectionService.connections.get(uuid);
        if (c != null) c.onReject();
        break;
    }
  }
}
