package unnamed;

import android.content.Intent;

/** The launch intent RestartActivity is started with (typed read, API 33+). */
public final class LaunchIntents {
    private LaunchIntents() {
    }

    public static Object getLaunchIntent(Intent intent) {
        return intent.getParcelableExtra("expo.modules.apprestart.LAUNCH_INTENT", Intent.class);
    }
}
