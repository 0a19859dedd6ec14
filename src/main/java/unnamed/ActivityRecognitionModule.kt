/*
 * Exposes an Expo native module, "ActivityRecognition", that turns Google Play services
 * activity-transition updates on and off for five activities, each with an enter and an exit
 * transition. Updates go to a broadcast PendingIntent addressed to this app's package.
 * startMonitoring and stopMonitoring each build that PendingIntent the same way, so removal
 * matches the earlier registration. getCurrentActivity reads the last activity stored on
 * ActivityTransitionReceiver. The module also publishes itself in a static field when it is
 * created.
 */
package unnamed

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import expo.modules.activityrecognition.ActivityTransitionReceiver
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ActivityRecognitionModule : Module() {

  companion object {
    /**
     * Static handle to the live module. Only OnCreate assigns it here, so it stays null until the
     * module has been created.
     */
    var instance: ActivityRecognitionModule? = null
  }

  // Enter and exit transitions for every monitored activity
  val activityTypes = listOf(
    ActivityTransition.Builder().setActivityType(DetectedActivity.STILL).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build(),
    ActivityTransition.Builder().setActivityType(DetectedActivity.STILL).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build(),
    ActivityTransition.Builder().setActivityType(DetectedActivity.WALKING).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build(),
    ActivityTransition.Builder().setActivityType(DetectedActivity.WALKING).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build(),
    ActivityTransition.Builder().setActivityType(DetectedActivity.RUNNING).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build(),
    ActivityTransition.Builder().setActivityType(DetectedActivity.RUNNING).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build(),
    ActivityTransition.Builder().setActivityType(DetectedActivity.IN_VEHICLE).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build(),
    ActivityTransition.Builder().setActivityType(DetectedActivity.IN_VEHICLE).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build(),
    ActivityTransition.Builder().setActivityType(DetectedActivity.ON_BICYCLE).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build(),
    ActivityTransition.Builder().setActivityType(DetectedActivity.ON_BICYCLE).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build()
  )

  var isActive = false

  override fun definition() = ModuleDefinition {
    Name("ActivityRecognition")

    Events("onActivityChange")

    // The transition receiver sends its events through this instance.
    OnCreate { instance = this@ActivityRecognitionModule }

    // Resolves true only on API 29 (Q) or newer, where ACTIVITY_RECOGNITION is a runtime
    // permission. For example, API 28 gives false.
    AsyncFunction("isAvailable") {
      return@AsyncFunction (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
    }

    AsyncFunction("startMonitoring") { promise: Promise ->
      val request = ActivityTransitionRequest(activityTypes)

      // The non-null assertion throws if no React context is attached, so every call in this
      // function needs a live context.
      val client = ActivityRecognition.getClient(appContext.reactContext!!)

      // The Play services request needs this permission. Checking first turns a missing grant into
      // a named "PermissionDenied" rejection.
      if (ActivityCompat.checkSelfPermission(
          appContext.reactContext!!,
          Manifest.permission.ACTIVITY_RECOGNITION
        ) != PackageManager.PERMISSION_GRANTED
      ) {
        promise.reject("PermissionDenied", "Missing ACTIVITY_RECOGNITION permission", null)
        return@AsyncFunction
      }

      // From Android 12 (S), a PendingIntent must declare its mutability. FLAG_MUTABLE lets Play
      // services attach the transition result to the delivered intent.
      val flags = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        PendingIntent.FLAG_UPDATE_CURRENT
      } else {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
      }

      // Request code 0, this action and this package identify the PendingIntent. Because of
      // FLAG_UPDATE_CURRENT, repeated startMonitoring calls reuse one intent rather than creating
      // new ones.
      client.requestActivityTransitionUpdates(
        request,
        PendingIntent.getBroadcast(
          appContext.reactContext!!,
          0,
          Intent("com.example.activityrecognition.ACTION_PROCESS_ACTIVITY_TRANSITIONS")
            .setPackage(appContext.reactContext!!.packageName),
          flags
        )
      )
        .addOnSuccessListener {
          promise.resolve()
        }
        .addOnFailureListener {
          promise.reject("ActivityRecognitionError", "Failed to register for activity updates", it)
        }
    }

    AsyncFunction("stopMonitoring") { promise: Promise ->
      val client = ActivityRecognition.getClient(appContext.reactContext!!)

      // Without the permission, stopping is treated as having nothing to undo. It resolves null
      // rather than rejecting, unlike startMonitoring.
      if (ActivityCompat.checkSelfPermission(
          appContext.reactContext!!,
          Manifest.permission.ACTIVITY_RECOGNITION
        ) != PackageManager.PERMISSION_GRANTED
      ) {
        promise.resolve(null)
        return@AsyncFunction
      }

      val flags = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        PendingIntent.FLAG_UPDATE_CURRENT
      } else {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
      }

      // Removal only matches if this PendingIntent equals the registered one: same action, package
      // and request code 0. Changing any of these in one function but not the other leaves the
      // updates registered.
      client.removeActivityTransitionUpdates(
        PendingIntent.getBroadcast(
          appContext.reactContext!!,
          0,
          Intent("com.example.activityrecognition.ACTION_PROCESS_ACTIVITY_TRANSITIONS")
            .setPackage(appContext.reactContext!!.packageName),
          flags
        )
      )
        .addOnSuccessListener {
          promise.resolve(null)
        }
        .addOnFailureListener {
          Log.e("ActivityRecognition", "Error unregistering activity-transition updates", it)
          promise.reject("ActivityRecognitionError", "Failed to unregister activity updates", it)
        }
    }

    AsyncFunction("getCurrentActivity") {
      // The last activity entered, as the transition receiver recorded it; empty before any.
      return@AsyncFunction Bundle().apply {
        // When no activity has been recorded yet, the Bundle has no "activity" key and reaches
        // JavaScript as an empty object.
        ActivityTransitionReceiver.lastActivity?.let { putString("activity", it) }
      }
    }
  }
}
