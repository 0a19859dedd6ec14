package expo.modules.activityrecognition;

import java.util.List;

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
            unnamed.ActivityTransitionResult result = null;
            if (intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) {
                byte[] b = intent.getByteArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
                if (b != null) {
                    result = unnamed.CborUtil.fromParcelBytes(b, unnamed.ActivityTransitionResult.CREATOR);
                }
            }

            if (result != null) {
                for (unnamed.ActivityTransitionEvent event : (List<unnamed.ActivityTransitionEvent>) result.events) {
                    // Codes without a case stay "unknown"; 2 and 7 both report "walking".
                    String str = "unknown";
                    switch (event.activityType) {
                        case 0: str = "driving"; break;
                        case 1: str = "cycling"; break;
                        case 2: case 7: str = "walking"; break;
                        case 3: str = "stationary"; break;
                        case 8: str = "running"; break;
                    }
                    // Any transitionType other than 0 is reported as "exit".
                    String transition = event.transitionType == 0 ? "enter" : "exit";
                    android.util.Log.d("ActivityTransition", unnamed.SimpleFormat.format("Activity transition: ", str, " (", transition, ")"));

                    // Only an enter updates lastActivity, so an exit keeps the previous value.
                    if (event.transitionType == 0) lastActivity = str;

                    // With no module instance the transition is only logged.
                    unnamed.ModuleBase module = unnamed.ActivityRecognitionModule.moduleInstance;
                    if (module != null) {
                        try {
                            module.sendEvent("onActivityChange", unnamed.MapBuilders.mapOf(
                                    new Pair("activity", str),
                                    new Pair("confidence", "high"),
                                    new Pair("timestamp", (double) System.currentTimeMillis()),
                                    new Pair("transition", transition)
                            ));
                        } catch (Exception e) {
                            // A failed send is logged and the loop continues with the next event.
                            unnamed.Integers.logWarning("Dropped activity event (no JS runtime): ", e.getMessage(), "ActivityRecognition");
                        }
                    }
                }
            }
        }
    }
}
