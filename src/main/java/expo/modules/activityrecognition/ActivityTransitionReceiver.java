/*
 * Receives activity transition broadcasts from Google Play services and forwards them to the app's
 * JavaScript side. For each broadcast, the serialized ActivityTransitionResult is rebuilt from the
 * intent's byte extra. Each event's activity code and transition are turned into labels and
 * logged. The activity label from every enter event is stored in the static lastActivity. Each
 * event is then sent as "onActivityChange" through the module instance, if one is registered.
 */
package expo.modules.activityrecognition;

import android.util.Log;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import expo.modules.kotlin.modules.Module;

import kotlin.collections.MapsKt;

import kotlin.Pair;

public final class ActivityTransitionReceiver extends android.content.BroadcastReceiver {

    /**
     * Label of the latest enter transition; exit events leave it unchanged, and it stays null
     * until the first enter arrives.
     */
    public static String lastActivity = null;

    @Override
    public final void onReceive(android.content.Context context, android.content.Intent intent) {
        // Calling getClass throws NullPointerException at once if context or intent is null.
        context.getClass();
        intent.getClass();
        if (intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) {
            ActivityTransitionResult result = null;
            if (intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) {
                // The result arrives as bytes and is rebuilt through the parcelable CREATOR. If
                // the extra holds no byte array, result stays null and the broadcast is ignored.
                byte[] bytes = intent.getByteArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
                if (bytes != null) {
                    result = SafeParcelableSerializer.deserializeFromBytes(bytes, ActivityTransitionResult.CREATOR);
                }
            }

            if (result != null) {
                // Events are handled in batch order, so a batch of "enter walking" followed by
                // "enter still" leaves lastActivity as "stationary".
                for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                    // Codes without a case stay "unknown"; on foot and walking both report "walking".
                    String activity = "unknown";
                    switch (event.getActivityType()) {
                        case DetectedActivity.IN_VEHICLE: activity = "driving"; break;
                        case DetectedActivity.ON_BICYCLE: activity = "cycling"; break;
                        case DetectedActivity.ON_FOOT: case DetectedActivity.WALKING: activity = "walking"; break;
                        case DetectedActivity.STILL: activity = "stationary"; break;
                        case DetectedActivity.RUNNING: activity = "running"; break;
                    }
                    // Any transitionType other than enter is reported as "exit".
                    String transition = event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER ? "enter" : "exit";
                    Log.d("ActivityTransition", "Activity transition: " + activity + " (" + transition + ")");

                    if (event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) lastActivity = activity;

                    // A null instance means nothing is sent, but the event is still logged and
                    // lastActivity is still updated.
                    Module module = unnamed.ActivityRecognitionModule.Companion.getInstance();
                    if (module != null) {
                        try {
                            // Confidence is always "high". The timestamp is the receipt time in
                            // milliseconds as a double, not the event's own time.
                            module.sendEvent("onActivityChange", MapsKt.mapOf(
                                    new Pair("activity", activity),
                                    new Pair("confidence", "high"),
                                    new Pair("timestamp", (double) System.currentTimeMillis()),
                                    new Pair("transition", transition)
                            ));
                        } catch (Exception e) {
                            // The catch sits inside the loop, so one failed send does not stop the
                            // rest of the batch.
                            Log.w("ActivityRecognition", "Dropped activity event (no JS runtime): " + e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
