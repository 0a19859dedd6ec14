/*
 * Restarts the app. The activity reads the previous main process id and a launch intent from the
 * intent that started it, kills that process, starts the launch intent and then exits its own
 * process.
 */
package expo.modules.apprestart;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import unnamed.LaunchIntents;

public final class RestartActivity extends Activity {
    // Extras of the intent that starts this activity.
    private static final String EXTRA_MAIN_PID = "expo.modules.apprestart.MAIN_PID";
    private static final String EXTRA_LAUNCH_INTENT = "expo.modules.apprestart.LAUNCH_INTENT";

    // Kills the previous main process, starts the launch intent and then ends this process.
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        final int mainPid = getIntent().getIntExtra(EXTRA_MAIN_PID, -1);
        // Skips the -1 default and never kills the process running this code; exit(0) below ends
        // that one after the launch intent has been sent.
        if (mainPid > 0 && mainPid != android.os.Process.myPid()) {
            android.os.Process.killProcess(mainPid);
        }

        final Intent launchIntent;
        // On API 33 and later the launch intent is read through LaunchIntents; older levels use
        // the untyped getParcelableExtra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchIntent = (Intent) LaunchIntents.getLaunchIntent(getIntent());
        } else {
            launchIntent = getIntent().getParcelableExtra(EXTRA_LAUNCH_INTENT);
        }
        if (launchIntent != null) {
            startActivity(launchIntent);
        }

        // startActivity has already been called when the process exits, so the launch request is
        // with the system before this process ends.
        finish();
        Runtime.getRuntime().exit(0);
    }
}
