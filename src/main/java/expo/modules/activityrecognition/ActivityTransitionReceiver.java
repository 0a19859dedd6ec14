package expo.modules.activityrecognition;

import android.util.Log;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import expo.modules.kotlin.modules.Module;

import java.util.List;

import kotlin.collections.MapsKt;

import kotlin.Pair;

/**
 * Turns activity-transition broadcasts into named activities, remembers the last entered one and
 * forwards each transition to the module when one exists.
 */
public final class ActivityTransitionReceiver extends android.content.BroadcastReceiver {

    public static String lastActivity = null;

    @Override
    public final void onReceive(android.content.Context context, android.content.Intent intent) {
        // Dereferencing both arguments makes a null context or intent fail at once with
        // NullPointerException.
        context.getClass();
        intent.getClass();
        if (intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) {
            ActivityTransitionResult result = null;
            if (intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) {
                byte[] b = intent.getByteArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
                if (b != null) {
                    result = SafeParcelableSerializer.deserializeFromBytes(b, ActivityTransitionResult.CREATOR);
                }
            }

            if (result != null) {
                for (ActivityTransitionEvent event : (List<ActivityTransitionEvent>) result.getTransitionEvents()) {
                    // Codes without a case stay "unknown"; 2 and 7 both report "walking".
                    String str = "unknown";
                    switch (event.getActivityType()) {
                        case 0: str = "driving"; break;
                        case 1: str = "cycling"; break;
                        case 2: case 7: str = "walking"; break;
                        case 3: str = "stationary"; break;
                        case 8: str = "running"; break;
                    }
                    // Any transitionType other than 0 is reported as "exit".
                    String transition = event.getTransitionType() == 0 ? "enter" : "exit";
                    Log.d("ActivityTransition", "Activity transition: " + str + " (" + transition + ")");

                    // Only an enter updates lastActivity, so an exit keeps the previous value.
                    if (event.getTransitionType() == 0) lastActivity = str;

                    // With no module instance the transition is only logged.
                    Module module = unnamed.ActivityRecognitionModule.Companion.getInstance();
                    if (module != null) {
                        try {
                            module.sendEvent("onActivityChange", MapsKt.mapOf(
                                    new Pair("activity", str),
                                    new Pair("confidence", "high"),
                                    new Pair("timestamp", (double) System.currentTimeMillis()),
                                    new Pair("transition", transition)
                            ));
                        } catch (Exception e) {
                            // A failed send is logged and the loop continues with the next event.
                            Log.w("ActivityRecognition", "Dropped activity event (no JS runtime): " + e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
