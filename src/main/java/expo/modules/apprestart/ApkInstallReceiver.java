/*
 * Turns the PackageInstaller status broadcast for an install session into one report through
 * ApkSessionInstaller.sendInstallStatus, with a result string of success, aborted, failure or
 * pending_user_action plus the raw status code. When the installer asks for user confirmation, the
 * wrapped confirmation intent is started from the current activity of the module held in
 * ApkSessionInstaller.jsContext, or else from the receiver's context in a new task. If no
 * confirmation intent arrives, or starting it throws, the session is abandoned and reported as a
 * failure.
 */
package expo.modules.apprestart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import unnamed.ApkSessionInstaller;
import unnamed.IntentExtras;
import unnamed.RestartModule;

/**
 * Receives the PackageInstaller session status for {@code ApkSessionInstaller} commits and reports it through
 * {@code ApkSessionInstaller.sendInstallStatus(status, sessionId, statusMessage, statusInt)}.
 */
public final class ApkInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the STATUS_PENDING_USER_ACTION path uses this intent. API 34 and later read it
        // through IntentExtras; older levels use the untyped getParcelableExtra.
        final Intent intentExtra;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            intentExtra = (Intent) IntentExtras.getParcelableIntent(intent);
        } else {
            intentExtra = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }

        // Missing extras default to session -1 and STATUS_FAILURE, so a broadcast without a status
        // ends in the failure branch and is not ignored.
        final int sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1);
        final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE);
        final String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);

        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // Show the confirmation from the host activity if there is one, else from this context in a new task.
            if (intentExtra != null) {
                try {
                    Activity activity = ApkSessionInstaller.jsContext != null
                            ? ((RestartModule) ApkSessionInstaller.jsContext.value).getAppContext().getCurrentActivity()
                            : null;
                    // FLAG_ACTIVITY_NEW_TASK is added only in the fallback, because a receiver's
                    // context has no task of its own; an activity can start the intent directly.
                    if (activity != null) {
                        activity.startActivity(intentExtra);
                    } else {
                        context.startActivity(intentExtra.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } catch (Exception e) {
                    Log.w("ApkSessionInstaller", "Confirmation activity failed: " + e.getMessage());
                    // Errors from abandoning are swallowed so the failure report below still goes
                    // out.
                    try {
                        context.getPackageManager().getPackageInstaller().abandonSession(sessionId);
                    } catch (Exception ignored) {
                    }
                    String failMsg = message != null ? message
                            : "Install confirmation could not be shown";
                    ApkSessionInstaller.sendInstallStatus("failure", sessionId, failMsg, status);
                    return;
                }

                // Reported as pending only after the confirmation screen was started without an
                // exception.
                ApkSessionInstaller.sendInstallStatus("pending_user_action", sessionId,
                        message, status);
                return;
            }
            // No confirmation intent: abandon the session and report a failure.
            try {
                context.getPackageManager().getPackageInstaller().abandonSession(sessionId);
            } catch (Exception ignored) {
            }

            String failMsg = message != null ? message
                    : "Install confirmation could not be shown";
            ApkSessionInstaller.sendInstallStatus("failure", sessionId, failMsg, status);
            return;
        }

        String result;
        // Only STATUS_SUCCESS and STATUS_FAILURE_ABORTED get their own strings. Every other code,
        // including session -1 with the default STATUS_FAILURE, maps to failure and is logged with
        // its number and message.
        switch (status) {
            case PackageInstaller.STATUS_SUCCESS:
                result = "success";
                break;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                result = "aborted";
                break;
            default:
                result = "failure";
                break;
        }
        if ("failure".equals(result)) {
            Log.w("ApkSessionInstaller", "Session " + sessionId + " failed: "
                    + status + " " + message);
        }
        ApkSessionInstaller.sendInstallStatus(result, sessionId, message, status);
    }
}
